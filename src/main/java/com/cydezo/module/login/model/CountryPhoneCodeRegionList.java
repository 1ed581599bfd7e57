package com.cydezo.module.login.model;

/**
 * Root of the raw country calling code JSON.
 */
public class CountryPhoneCodeRegionList {
    public CountryPhoneCodeRegion[] regions;
}
