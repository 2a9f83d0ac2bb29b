package com.dalrabex.handlowiec;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalrabex.handlowiec";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "NoGoogle";
  public static final int VERSION_CODE = 10583;
  public static final String VERSION_NAME = "3.7.84r";
}
