package com.cydezo.module.login;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cydezo.module.login";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.cydezo.module.login";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_SUFFIX = "";
  public static final String FLAVOR_DIMENSION = "";
  public static final String APP_ID = "YOUR_APP_ID";
}
