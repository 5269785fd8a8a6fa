package com.vellaza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.vellaza.us.casino";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uscasino_prod";
  public static final int VERSION_CODE = 310040;
  public static final String VERSION_NAME = "3.10.1";
  // Fields from product flavor: uscasino_prod
  public static final String APP_ENVIRONMENT = "prod";
  public static final String APP_GROUP = "com.vellaza.us";
}
