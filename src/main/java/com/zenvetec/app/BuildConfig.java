package com.zenvetec.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvetec.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1927420;
  public static final String VERSION_NAME = "4.3.3";
  public static final String APP_METRICA_KEY = "YOUR_APP_METRICA_KEY";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
}
