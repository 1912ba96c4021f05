package com.zenvitec.buzzscreen.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvitec.buzzscreen.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1951;
  public static final String VERSION_NAME = "b1.9.5.1";
  public static final String DEV_SERVER_URL = "https://screen-dev.lockscreen-vendor.example/api/";
  public static final String STAGING_SERVER_URL = "https://screen-staging.lockscreen-vendor.example/api/";
  public static final String PRODMINI_SERVER_URL = "https://screen-prodmini.lockscreen-vendor.example/api/";
  public static final String ARCADE_SERVER_URL = "https://screen.lockscreen-vendor.example/arcade/v2/";
  public static final String SERVER_URL = "https://screen.lockscreen-vendor.example/api/";
}
