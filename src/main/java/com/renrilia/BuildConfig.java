package com.renrilia;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.renrilia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "releasePkg";
  public static final int VERSION_CODE = 50107;
  public static final String VERSION_NAME = "5.1.7";
  public static final boolean DEBUG_MODE = false;
  public static final boolean DEBUG_URL = false;
  public static final boolean USE_TEST_UI = false;
}
