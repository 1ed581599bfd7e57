package com.cydezo.module.login.model;

/**
 * One country of the calling code list: the code without "+" and the Chinese country name.
 */
public class CountryPhoneCodeRegion {
    public String code;
    public String countrycn;
}
