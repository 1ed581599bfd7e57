/*
 * Loads the city list into a map keyed by code on the first findCity call, under the object lock,
 * and answers every later lookup from that map. The singleton keeps the map for the life of the
 * process.
 */
package com.cydezo.biz.core.util;

import com.cydezo.biz.core.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.shanggou.live.models.City;

/**
 * City names by city code, read once from the app's "cities.json" asset ([{"code", "city"}]). An
 * unknown code gives a city with that code and an empty name.
 */
public class CityManager {
    private static final CityManager INSTANCE = new CityManager();
    private Map<String, City> cities;

    public static CityManager getInstance() {
        return INSTANCE;
    }

    private synchronized Map<String, City> cities() {
        // The map is assigned before parsing, so a missing or malformed asset is never retried.
        // Lookups then see only the entries added before the failure.
        if (cities == null) {
            cities = new HashMap<>();
            try (Reader reader = new InputStreamReader(BaseApplication.getContext().getAssets().open("cities.json"), "UTF-8")) {
                List<City> list = new Gson().fromJson(reader, new TypeToken<List<City>>() {
                }.getType());
                for (City city : list) {
                    cities.put(city.code, city);
                }
            } catch (Exception ignored) {
            }
        }
        return cities;
    }

    public City findCity(String code) {
        City city = cities().get(code);
        // findCity never returns null: an unknown or null code yields a placeholder with that code
        // and an empty name.
        if (city == null) {
            city = new City();
            city.code = code;
            city.city = "";
        }
        return city;
    }
}
