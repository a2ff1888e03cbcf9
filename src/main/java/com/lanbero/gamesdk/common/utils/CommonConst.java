/*
 * Holds shared string keys (token, user info, device id, agreement check status) and integer
 * request codes for permission requests, so code that stores or reads one value can use a single
 * spelling.
 */
package com.lanbero.gamesdk.common.utils;

public class CommonConst {
    public static final String CONST_KEY_TOKEN = "token";
    public static final String CONST_KEY_USER_INFO = "userinfo";
    public static final String CONST_DEVICE_ID = "AndroidDeviceID";
    public static final String CONST_AGREE_CHECK_STATUS = "CheckStatus";

    public static final int QQ_PERMISSION_CODE = 10010;
    public static final int WECHAT_PERMISSION_CODE = 10011;
    public static final int VOICE_PERMISSION_CODE = 10012;
    public static final int DOWNLOAD_PERMISSION_CODE = 10013;
}
