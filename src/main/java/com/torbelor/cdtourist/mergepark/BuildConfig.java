package com.torbelor.cdtourist.mergepark;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torbelor.cdtourist.mergepark";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.0.0.11";
}
