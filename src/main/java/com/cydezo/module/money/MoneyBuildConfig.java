package com.cydezo.module.money;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class MoneyBuildConfig {
  /**
   * Release build with DEBUG false, so branches guarded by this constant are compiled out.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cydezo.module.money";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.cydezo.module.money";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  /**
   * Empty flavor and channel values mean this library build has no product flavor.
   */
  public static final String CHANNEL = "";
  public static final String FLAVOR_SUFFIX = "";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
