package com.zenratia.mobileassistent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "app.qyz.mobileassistent";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "10.1.0.25";

  public static final String debugVersion="2024/10/21 10:00:27";

}
