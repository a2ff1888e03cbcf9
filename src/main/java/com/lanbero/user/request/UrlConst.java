/*
 * Holds endpoint paths relative to a server host. The two bind paths equal the literals returned
 * by BindPhoneSendVerifyCodeApi and BindingPhoneApi.
 */
package com.lanbero.user.request;

public class UrlConst {
    public static final String PATH_TOKEN_LOGIN = "/ucenter-app-server/api/v1/login/token";
    public static final String PATH_SEND_VERIFY_CODE_LOGIN = "/ucenter-app-server/api/v1/login/verify/code";
    public static final String PATH_SEND_VERIFY_CODE_BINDING_PHONE = "/gc/publisherapp/mobile/bind/sms";
    public static final String PATH_CODE_LOGIN_V3 = "/ucenter-app-server/api/v3/login";
    public static final String PATH_BINDING_PHONE = "/gc/publisherapp/mobile/bind";
    public static final String PATH_LIFECYCLE_PING = "/ucenter-app-server/api/v3/lifecycle/ping";
}
