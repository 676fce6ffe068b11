package com.wellano.carfriend_enterprise;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wellano.carfriend_enterprise";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 181;
  public static final String VERSION_NAME = "6.2.2";
  public static final boolean LOG_DEBUG = false;
}
