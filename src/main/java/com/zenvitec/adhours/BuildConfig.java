package com.zenvitec.adhours;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zenvitec.honeyscreen.tw.new";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tw";
  public static final int VERSION_CODE = 5359;
  public static final String VERSION_NAME = "5.3.5.9";
  // Fields from build type: release
  public static final String DEV_SERVER_URL = "https://dev-server.example";
  public static final String SERVER_URL = "https://server.example";
  public static final String STAGING_SERVER_URL = "https://stage-server.example";
  // Fields from default config.
  public static final String BS_UNIT_ID = "YOUR_BS_UNIT_ID";
}
