/*
 * Plain holder of the SDK's startup settings: app ids and keys for login, ads and analytics,
 * channel and version strings, and feature and logging switches. Other classes read the public
 * fields directly. For example, LoginConfig enables QQ, WeChat and one-key login only when the
 * matching app id is non-null, and AdConfig sends GameID with its request.
 */
package com.lanbero.gamesdk.common.config;

public class AppSDKConfig {

    public static final int AppEnv_Test = 1;
    public static final int AppEnv_Product = 0;
    public String Key;
    public String GameID;
    public String TopOnAppID;
    public String TopOnAppKey;
    public String TopOnChannel;
    public String SubTopOnChannel;
    public String Channel;
    public String GameVersion;
    public String ClientVersion;
    public String AndroidID;
    public String OneKeyAppID;
    public String QQAppID;
    public String WeChatAppID;
    public String UmengAppID;
    public String UmengChannel;
    /**
     * Defaults to 0, which equals AppEnv_Product.
     */
    public int env;
    public boolean isUmengLogEnabled = false;
    public boolean isEnableOAID = false;
    public boolean isSupportOAID = false;
    public String OAID = null;
    public boolean isEnableLog = false;
    public boolean isEnabledLogcat = false;
    public boolean isEnableWriteLogToFile = false;
    public String HsdkVersion;
    public String SdkVersion = "1.1.27";
    public String BlackBox;
    public boolean isOneKeyDebug = false;
    public boolean isEnableTongDun = false;
    public boolean isPushLogEnable = false;
    public boolean TopOnDebug = false;
    public String UA = "HortorApk/h5app";
    public String BuildTime = "20220623_170838";
}
