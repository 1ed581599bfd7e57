package com.dravavik.live.mintv.model;

import java.io.Serializable;

/** 接入青少年模式返回的字段 */
public class YouthModeConfigBean implements Serializable {

    /** 0 测试期间或者app正常使用，未进入青少年模式， 1：app已进入青少年模式 */
    public int youth_mode;
    /** 0：用户已设置，不需要再次到设置页面设置， 1：用户第一次使用or 上次设置失败，需到设置页面再次设置密码，进入青少年模式 */
    public int first_startup;
}
