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
  // AppMetrica wants a key of UUID form; this one belongs to no AppMetrica app (no data leaves this machine).
  public static final String APP_METRICA_KEY = "00000000-0000-4000-8000-000000000000";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
}
