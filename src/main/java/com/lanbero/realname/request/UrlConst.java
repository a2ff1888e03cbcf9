/*
 * Holds the request paths used by the realname request classes; each one is paired with a host
 * that the class picks through RequestServerManager, and both anti-addiction paths share one
 * server prefix.
 */
package com.lanbero.realname.request;

public class UrlConst {

    /**
     * 防沉迷配置
     */
    public static final String PATH_ANTI_ADDICTION_URL = "/anti_addiction-server/api/v1/anti/config";

    /**
     * 检查实名
     */
    public static final String PATH_USERCENTER_CHECK_NAME = "/ucenter-app-server/api/v1/account/name/check";

    /**
     * 实名验证接口
     */
    public static final String PATH_USERCENTER_IDCARD_VERIF = "/gc/publisherapp/identitycard";
    /**
     * YLC_VerificationApi uses this path, while VerificationApi uses the one above it.
     */
    public static final String PATH_USERCENTER_IDCARD_VERIF_YLC = "/gc/gcapp/identitycard";

    /**
     * 实名心跳
     */
    public static final String PATH_REAL_NAME_HEART_BEAT = "/anti_addiction-server/api/v1/anti/ping";
}
