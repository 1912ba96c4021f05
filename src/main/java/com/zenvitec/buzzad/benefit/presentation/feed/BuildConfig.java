package com.zenvitec.buzzad.benefit.presentation.feed;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvitec.buzzad.benefit.presentation.feed";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 20043;
  public static final String VERSION_NAME = "1.2.0-rc";
  public static final String SERVER_URL = "https://screen.adplatform.example/api/v3";
}
