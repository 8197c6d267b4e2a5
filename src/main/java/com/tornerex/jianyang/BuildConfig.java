package com.tornerex.jianyang;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tornerex.jianyang";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 210;
  public static final String VERSION_NAME = "3.5.0";
  public static final String TENANT_ID = "ajAxODU=";
}
