/*
 * Declares string action names as public static final constants and nothing else, with no methods
 * or state. Each value is a literal that other code can compare by exact spelling. The Java name
 * and the string value are independent, so a value must be copied character for character,
 * separators included, wherever it is matched. The values mix hyphens and underscores, so neither
 * style can be assumed.
 */
package com.lanbero.gamesdk.common.action;

/**
 * Because these are compile-time String constants, javac inlines their values into every class
 * that references them; after a value changes, all referencing classes must be recompiled or they
 * keep the old string.
 */
public class ActionConst {
    /**
     * This first group uses a wx- or ali- value prefix with hyphens, unlike the underscore style
     * of several later groups.
     */
    public static final String REQ_ACTION_WECHAT_IS_INSTALLED = "wx-isinstalled";
    public static final String REQ_ACTION_WECHAT_INIT = "wx-init";
    public static final String REQ_ACTION_WECHAT_GET_CODE = "wx-getcode";
    public static final String REQ_ACTION_WECHAT_PAY = "wx-pay";
    public static final String REQ_ACTION_WECHAT_PAY_H5 = "wx-pay-h5";
    public static final String REQ_ACTION_ALI_PAY = "ali-pay";
    public static final String REQ_ACTION_WX_SHARE_IMG = "wx-share-img";
    /**
     * The value here is wx-share-url-by-path while the name says only SHARE_URL; code matching on
     * the string must use the value, not a form derived from the name.
     */
    public static final String REQ_ACTION_WX_SHARE_URL = "wx-share-url-by-path";
    public static final String REQ_ACTION_WX_SHARE_IMGPATH = "wx-share-imgpath";
    public static final String REQ_ACTION_COPY_SHARE_IMG_TO_SDCARD = "cp_share_img_sdcard";
    /**
     * The six values from here to the logout constant all begin with user-.
     */
    public static final String REQ_ACTION_VISITOR_LOGIN = "user-visitorlogin";
    public static final String REQ_ACTION_USER_GETUSERINFO = "user-getuserinfo";
    public static final String REQ_ACTION_USER_TOKEN_LOGIN = "user-tokenlogin";
    public static final String REQ_ACTION_USER_CODE_LOGIN = "user-codelogin";
    public static final String REQ_ACTION_MOBILE_LOGIN = "user-mobile-login";
    public static final String REQ_ACTION_USER_LOGOUT = "user-logout";
    public static final String REQ_ACTION_GAME_INIT = "game-init";
    public static final String REQ_ACTION_NOTICE_INFO = "get-notice-info";
    public static final String REQ_ACTION_REPORT_LOG_POST = "report_log_post";
    /**
     * Name and value differ here: REQ_ACTION_PRESS_HOME holds entre_home, so searching for the
     * value will not turn up the constant name.
     */
    public static final String REQ_ACTION_PRESS_HOME = "entre_home";
    public static final String REQ_ACTION_DOWNLOAD_FILE = "download_file";
    public static final String REQ_ACTION_GET_DEVICEID = "get_deviceid";
    public static final String REQ_ACTION_SET_DEVICEID = "set_deviceid";
    public static final String REQ_ACTION_GET_ADDICTION_CONFIG = "get_addiction_config";
    public static final String REQ_ACTION_HTLOG_REPORT = "htlog-report";
    public static final String REQ_ACTION_SHOW_LOADING = "show_loading";
    public static final String REQ_ACTION_HIDE_LOADING = "hide_loading";
    /**
     * The generic ad preload and show values are short, while the banner, reward-video and
     * interstitial values below carry a topon word inside the value.
     */
    public static final String REQ_ACTION_PRELOAD_AD = "preload_ad";
    public static final String REQ_ACTION_SHOW_AD = "show_ad";
    public static final String REQ_ACTION_SHOW_TOPON_AD_BANNER = "show_topon_banner";
    public static final String REQ_ACTION_HIDE_TOPON_AD_BANNER = "hide_topon_banner";
    public static final String REQ_ACTION_PRE_LOAD_TOPON_BANNER_AD = "preload_topon_banner_ad";
    public static final String REQ_ACTION_PRE_LOAD_TOPON_REWARD_VIDEO_AD = "preload_topon_reward_video_ad";
    public static final String REQ_ACTION_PRE_LOAD_TOPON_INTERSTITIAL_VIDEO_AD = "preload_topon_interstitial_video_ad";
    public static final String REQ_ACTION_SHOW_TOPON_REWARD_VIDEO_AD = "show_topon_reward_video_ad";
    public static final String REQ_ACTION_SHOW_TOPON_INTERSTITIAL_AD = "show_topon_interstitial_ad";
    public static final String REQ_ACTION_INIT_ONEKEY_SDK = "pre_init_sdk";
    public static final String REQ_ACTION_START_ONEKEY_AUTH = "start_onekey_auth";
    public static final String REQ_ACTION_CLOSE_ONEKEY_DLG = "close_onekey_dlg";
    public static final String REQ_SEND_VERIFY_CODE = "send_verify_code";
    public static final String REQ_ACTION_RECORD_REAL_NAME_SHOW = "real_name_show_auth";
    public static final String REQ_ACTION_RECORD_CHECK_REAL_NAME = "real_name_check";
    public static final String REQ_ACTION_POST_ADDICTION = "post_addiction";
    public static final String REQ_ACTION_SWITCH_ACCOUNT = "game_addiction_switch_account";
    public static final String REQ_ACTION_ADDICTION_QUIT = "game_addiction_quit";
    /**
     * The login dialog has two values, the second with an _h5 suffix; matching is by exact string,
     * so the two are not interchangeable.
     */
    public static final String REQ_ACTION_LOGIN_SHOW = "user_login_show_dialog";
    public static final String REQ_ACTION_LOGIN_SHOW_H5 = "user_login_show_dialog_h5";
    public static final String REQ_BINDING_PHONE_DIALOG = "binding_phone_dialog";
    public static final String REQ_CLOSE_LOGIN_DIALOG = "close_login_dialog";
    public static final String REQ_ACTION_CHECK_SWITCHES =  "check_switches";
    public static final String REQ_ACTION_CHECK_DEVICE_RECORDS = "check_device_records";
    public static final String REQ_ACTION_SHOW_PAY_DLG = "show-pay-dialog";
    public static final String REQ_ACTION_WECHAT_SHARE_MINI_PROGRAM = "wx-share-miniprogram";
    public static final String REQ_ACTION_WECHAT_SHARE_TEXT = "wx-share-text";
    public static final String REQ_ACTION_GET_WECHAT_SHARE_DATA = "wx-share-get-data";
    public static final String REQ_ACTION_WECHAT_JUMP_MINI_PROGRAM = "wx-jump-miniprogram";
    /**
     * QQ entries mix qq- and qq_ prefixes, for example qq-isinstalled beside qq_login.
     */
    public static final String REQ_ACTION_QQ_IS_INSTALLED = "qq-isinstalled";
    public static final String REQ_ACTION_QQ_LOGIN = "qq_login";
    public static final String REQ_ACTION_QQ_SHARE_BY_PATH = "qq-image-share-by-path";
    public static final String REQ_ACTION_QQ_SHARE_URL = "qq-share-url-by-path";
    public static final String REQ_ACTION_QQ_SHARE_MINI_PROGRAM = "qq-share-miniprogram";
    public static final String REQ_ACTION_START_RECORDER = "start_recorder";
    public static final String REQ_ACTION_STOP_RECORDER = "stop_recorder";
    /**
     * These three push-related names carry no REQ_ACTION_ prefix, though their values keep the
     * same hyphenated style as the wx- entries.
     */
    public static final String SET_GT_PUSH_TAG = "gt-push-tag";
    public static final String BIND_PUSH_ALIAS = "bind-push-alias";
    public static final String UNBIND_PUSH_ALIAS = "unbind-push-alias";
    public static final String REQ_ACTION_UMENG_EVENT = "umeng-event";
    public static final String REQ_ACTION_UMENG_GET_DEVICE = "umeng-get-device";
    public static final String REQ_ACTION_GET_RTC_TOKEN = "get_rtc_token";
    public static final String REQ_ACTION_SET_USER_ACCOUNT_ID = "user_account_id";


    /**
     * The ACTION_ constants here drop the REQ_ prefix; the seven from the message-data one onward
     * have values beginning with on-.
     */
    public static final String ACTION_DOWNLOAD_END = "download_end";
    public static final String ACTION_RECEIVE_MESSAGE_DATA = "on-receive-message-data";
    public static final String ACTION_RECEIVE_ONLINE_STATE = "on-receive-online-tate";
    public static final String ACTION_RECEIVE_COMMAND_RESULT = "on-receive-command-result";
    public static final String ACTION_RECEIVE_CLIENT_ID = "on-receive-client-id";
    public static final String ACTION_RECEIVE_SERVER_PID = "on-receive-service-pid";
    public static final String ACTION_NOTIFICATION_MESSAGE_ARRIVED = "on-notification-message-arrived";
    public static final String ACTION_NOTIFICATION_MESSAGE_CLICKED = "on-notification-message-clicked";

    /**
     * This and the order-status constant below are plain string literals like the rest and need
     * the same exact spelling wherever matched.
     */
    public static final String REQ_ACTION_SEND_URL_PARAM = "send-url-param";

    public static final String ACTION_QUERY_ORDER_STATUS = "query-pay-order-status";
}
