/*
 * Compile-time constants for the application: identifiers and keys for SDK and push setup, build
 * and flavor descriptors, and feature switches, all read as static fields.
 */
package com.dravavik.live.mintv;

public final class AppBuildConfig {
  public static final String SDK_APP_ID = "YOUR_SDK_APP_ID";
  public static final String SDK_APP_HASH = "YOUR_SDK_APP_HASH";
  public static final String SDK_PUSH_ID = "YOUR_SDK_PUSH_ID";
  public static final String SDK_PUSH_KEY = "YOUR_SDK_PUSH_KEY";
  public static final String NULL_TEXT = "null";
  /**
   * As static final primitives, DEBUG and LOGGING_ENABLED are inlined by javac into the classes
   * that read them, so changing them needs those classes recompiled.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dravavik.live.mintv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tuji";
  public static final int VERSION_CODE = 80;
  public static final String VERSION_NAME = "2.6.0";
  public static final String GIT_COMMIT = "YOUR_GIT_COMMIT";
  public static final String APP_UUID = "YOUR_APP_UUID";
  public static final String FLAVOR_SUFFIX = "";
  public static final String VERSION_SUFFIX = "";
  /**
   * Independent of DEBUG: logging is on here while DEBUG is false.
   */
  public static final boolean LOGGING_ENABLED = true;
  public static final int BUILD_NUMBER = 18127;
  public static final String KEY_M = "YOUR_KEY_M";
  public static final String KEY_N = "YOUR_KEY_N";
  public static final String KEY_O = "";
  public static final String KEY_P = "YOUR_KEY_P";
  public static final String KEY_Q = "YOUR_KEY_Q";
  public static final String KEY_R = "YOUR_KEY_R";
  public static final String KEY_S = "YOUR_KEY_S";
  public static final String KEY_T = "YOUR_KEY_T";
  public static final String KEY_U = "YOUR_KEY_U";
  public static final String KEY_V = "YOUR_KEY_V";
  public static final String KEY_W = "YOUR_KEY_W";
  public static final String KEY_X = "YOUR_KEY_X";
  public static final String KEY_Y = "YOUR_KEY_Y";
  public static final String KEY_Z = "YOUR_KEY_Z";
}
