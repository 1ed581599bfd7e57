/*
 * Reads one gift out of a JSON object once, into final fields, and serves them through the
 * GiftProvider.Gift getters.
 */
package com.netease.nim.uikit.app;

import org.json.JSONObject;

import la.shanggou.live.models.GiftProvider;

/** A gift as a gift message carries it (the keys CustomAttachment writes). */
public class GiftImpl implements GiftProvider.Gift {

    private final String id;
    private final String text;
    private final String image;
    private final long price;
    private final int exp;
    private final int starlight;

    /**
     * The opt methods never throw on a missing key. An absent id, text or image becomes an empty
     * string, and an absent price, exp or starlight becomes 0.
     */
    public GiftImpl(JSONObject object) {
        id = object.optString("id");
        text = object.optString("text");
        image = object.optString("image");
        price = object.optLong("price");
        exp = object.optInt("exp");
        starlight = object.optInt("starlight");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public int getStarlight() {
        return starlight;
    }

    @Override
    public long getPrice() {
        return price;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getExp() {
        return exp;
    }
}
