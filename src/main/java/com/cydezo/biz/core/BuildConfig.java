package com.cydezo.biz.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cydezo.biz.core";
  @Deprecated
  public static final String PACKAGE_NAME = "com.cydezo.biz.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean LOG_ENABLED = true;
  public static final String PAY_APP_ID = "YOUR_PAY_APP_ID";
  public static final String APP_KEY = "YOUR_APP_KEY";
  public static final String APP_SECRET = "YOUR_APP_SECRET";
  public static final int BUILD_NUMBER = 18127;
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
  public static final String ACCESS_SECRET = "YOUR_ACCESS_SECRET";
  public static final String CLIENT_KEY = "YOUR_CLIENT_KEY";
  public static final String SECOND_APP_ID = "YOUR_SECOND_APP_ID";
  public static final String SECOND_APP_KEY = "YOUR_SECOND_APP_KEY";
}
