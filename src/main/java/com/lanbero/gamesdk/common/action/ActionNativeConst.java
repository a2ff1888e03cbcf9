/*
 * Declares further string action names as public static final constants, every value starting with
 * native-. Many come in request and reply pairs, and several have an -h5 twin. A request string,
 * its reply string and its h5 variant are therefore three separate literals, and each must match
 * exactly where compared. The class has no methods or state.
 */
package com.lanbero.gamesdk.common.action;

/**
 * As compile-time constants, these values are inlined into referencing classes, so an edit to a
 * value takes effect only after those classes are recompiled.
 */
public class ActionNativeConst {
    public static final String NATIVE_ACTION_GAME_INIT = "native-game-init";
    public static final String NATIVE_ACTION_USER_LOGOUT = "native-user-logout";

    public static final String NATIVE_HTLOG = "native-htlog";

    /**
     * The WeChat code group pairs each request with a reply, once plain and once with -h5; these
     * reply values place reply before the wx word, while the share-url pairs put it at the end, so
     * no single pattern builds a reply name from a request name.
     */
    public static final String NATIVE_WECHAT_GET_CODE_REPLY = "native-reply-wx-getcode";
    public static final String NATIVE_ACTION_WECHAT_GET_CODE = "native-wx-getcode";
    public static final String NATIVE_WECHAT_GET_CODE_REPLY_H5 = "native-reply-wx-getcode-h5";
    public static final String NATIVE_ACTION_WECHAT_GET_CODE_H5 = "native-wx-getcode-h5";
    public static final String NATIVE_WECHAT_SHARE_REPLY = "native-reply-wx-share";
    public static final String NATIVE_WECHAT_PAY_REQ = "native-wechat-pay-req";
    public static final String NATIVE_WECHAT_PAY_REQ_H5 = "native-wechat-pay-req-h5";
    public static final String NATIVE_REQ_WECHAT_SHARE_IMG = "native-wx-share-img";
    public static final String NATIVE_WX_SHARE_URL_REQ = "native-wx-share-url-req";
    public static final String NATIVE_WX_SHARE_URL_REPLY = "native-wx-share-url-reply";
    public static final String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REQ = "native-wx-share-miniprogram-req";
    public static final String NATIVE_WECHAT_SHARE_MINI_PROGRAM_REPLY = "native-wx-share-miniprogram-reply";
    public static final String NATIVE_REQ_WECHAT_SHARE_IMG_BY_PATH = "native-wx-share-img-by-path";
    public static final String NATIVE_ALIPAY_REQ = "native-alipay-req";
    public static final String NATIVE_ALIPAY_REPLY = "native-alipay-reply";
    /**
     * The two we-entry reply values use a we-entry word distinct from the wx- values above.
     */
    public static final String NATIVE_WE_ENTRY_REPLY_GET_CODE = "native-reply-we-entry-getcode";
    public static final String NATIVE_WE_ENTRY_REPLY_SHARE = "native-reply-we-entry-share";
    public static final String NATIVE_WECHAT_PAY_REPLY = "native-wechat-pay-reply";
    public static final String NATIVE_WECHAT_PAY_REPLY_H5 = "native-wechat-pay-reply-h5";
    public static final String NATIVE_WECHAT_PAY_RESULT = "native-wechat-pay-result";
    /**
     * The one-key auth values differ only in word order and the -h5 suffix, for instance
     * native-start-onekey-auth-h5 against native-start-onekey-auth-reply-h5, so copy them exactly.
     */
    public static final String NATIVE_ACTION_ONEKEY_AUTH = "native-start-onekey-auth";
    public static final String NATIVE_ACTION_ONEKEY_AUTH_H5 = "native-start-onekey-auth-h5";
    public static final String NATIVE_REPLY_ONEKEY_AUTH = "native-reply-start-onekey-auth";
    public static final String NATIVE_REPLY_ONEKEY_AUTH_H5 = "native-reply-start-onekey-auth-h5";
    public static final String NATIVE_ACTION_ONEKEY_AUTH_REPLY_H5 = "native-start-onekey-auth-reply-h5";

    public static final String NATIVE_PAY_FINISH = "native-pay-finish";
    public static final String NATIVE_PAY_REAL_AUTH_REPLY = "native-pay-real-auth-reply";
    public static final String NATIVE_REQ_QQ_SHARE_IMAGE = "native-qq-share-image";
    public static final String NATIVE_QQ_SHARE_IMAGE_REPLY = "native-reply-qq-share-image";
    public static final String NATIVE_QQ_SHARE_URL_REQ = "native-qq-share-url-req";
    public static final String NATIVE_QQ_SHARE_URL_REPLY = "native-qq-share-url-reply";
    public static final String NATIVE_QQ_SHARE_MINI_PROGRAM_REQ = "native-qq-share-mini-program-req";
    public static final String NATIVE_QQ_SHARE_MINI_PROGRAM_REPLY = "native-qq-share-mini-program-reply";
    /**
     * The QQ login reply names disagree in word order with their values:
     * NATIVE_QQ_LOGIN_CODE_REPLY_H5 holds native-reply-action-qq-login-code-h5.
     */
    public static final String NATIVE_REQ_ACTION_QQ_LOGIN_CODE = "native-req-action-qq-login-code";
    public static final String NATIVE_REQ_ACTION_QQ_LOGIN_CODE_H5 = "native-req-action-qq-login-code-h5";
    public static final String NATIVE_REPLY_QQ_LOGIN_CODE = "native-reply-action-qq-login-code";
    public static final String NATIVE_QQ_LOGIN_CODE_REPLY_H5 = "native-reply-action-qq-login-code-h5";
    public static final String NATIVE_SHOW_ANTI_ADDICTION_DIALOG = "native-shwo-anti-addiction-dialog";
    public static final String NATIVE_SET_LOGIN_DIALOG_SHOW = "native-set-login-dialog-show";
    public static final String NATIVE_SET_LOGIN_DIALOG_SHOW_H5 = "native-set-login-dialog-show-h5";
    public static final String NATIVE_SHOW_REAL_NAME_AUTH = "native-show-real-name-auth";

    public static final String NATIVE_REQ_ACTION_VISITOR_LOGIN = "native-user-visitorlogin";
    /**
     * The Alipay and WeChat support pairs follow the req/reply suffix style of the share entries.
     */
    public static final String NATIVE_ALIPAY_SUPPORT_REQ = "native-alipay-support-req";
    public static final String NATIVE_ALIPAY_SUPPORT_REPLY = "native-alipay-support-reply";
    public static final String NATIVE_WECHAT_SUPPORT_REQ = "native-wechat-support-req";
    public static final String NATIVE_WECHAT_SUPPORT_REPLY = "native-wechat-support-reply";
}
