package com.selbeza.h5.app;

/**
 * 构建配置
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.selbeza.xyzw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dyfxr";
  public static final int VERSION_CODE = 139;
  public static final String VERSION_NAME = "139";
  public static final String GameId = "xyzwdouyinh5";
  public static final String Channel = "dyczz";
  public static final String Orientation = "portrait";
  //应用级别的appID
  public static final String WeChatAppID = "WECHAT_APP_ID";
  public static final String QQAppID = "";
}
