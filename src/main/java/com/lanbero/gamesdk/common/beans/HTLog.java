/*
 * Describes one analytics log entry: an event name and an event type taken from the string
 * constants here, optional property and extra maps, and a log target. Each new instance gets its
 * own random id and its creation time. It targets the Tga type unless logType is changed. All
 * fields are public and mutable, so callers fill the entry directly.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.Map;
import java.util.UUID;

public class HTLog {

    /**
     * The event-name constants are plain strings for eventName, and nothing here checks that
     * eventName holds one of them.
     */
    public static final String HTEventNameShare = "sdk_share";

    public static final String HTEventNameOnekeyStartAuth = "sdk_open_onekey";

    public static final String HTEventNameInit = "sdk_init";

    public static final String HTEventNameLoginSuccess = "sdk_login";

    public static final String HTEventNameAntiAddiction = "sdk_anti-addiction";

    public static final String HTEventNameLoginFail = "sdk_loginfail";

    public static final String HTEventNameLoginOut = "sdk_logout";

    public static final String HTEventNameLogin = "sdk_login";

    public static final String HTEventNameOpenLogin = "sdk_openlogin";

    public static final String HTEventNameBackLogin = "sdk_login_popup_back";

    public static final String HTEventNameCloseLogin = "sdk_login_popup_close";

    public static final String HTEventNameOnekeyLogin = "sdk_one_key_login";

    public static final String HTEventNameOnekeyClick = "sdk_click_onekey";

    public static final String HTEventNameSMSClick = "sdk_click_phone";

    public static final String HTEventNameWechatClick = "sdk_click_wechat";

    public static final String HTEventNameQQClick = "sdk_click_qq";

    public static final String HTEventNameVisitorClick = "sdk_click_tourist";

    public static final String HTEventNameOpenVerified = "sdk_open_Verified";

    public static final String HTEventNameOnekeyClose = "sdk_one_key_close";

    public static final String HTEventNameOnekeyOther = "sdk_one_key_other";

    public static final String HTEventNameOtherPhoneClick = "sdk_click_otherphone";

    public static final String HTEventNameWechatResult = "sdk_wxcode_login";

    public static final String HTEventNamePayStart = "sdk_pay_start";

    public static final String HTEventNamePayEnd = "sdk_pay_end";

    public static final String HTEventNameOnekeyStart = "sdk_one_key_start";

    public static final String HTEventNameShareWechatClick = "sdk_shareclick_wechat";

    public static final String HTEventNameShareQQClick = "sdk_shareclick_qq";

    public static final String HTEventNameVideAdShow = "sdk_video_ad_show";

    /**
     * Event-type constants for eventType. The last four all start with user_.
     */
    public static final String HTEventTypeTrack = "track";

    public static final String HTEventTypeUserSet = "user_set";

    public static final String HTEventTypeUserUnset = "user_unset";

    public static final String HTEventTypeUserUserAdd = "user_add";

    public static final String HTEventTypeUserSetOnce = "user_setOnce";

    /**
     * Each log-target constant is a distinct single bit: 1, 2, 4 and 8.
     */
    public static final int HTLogTypeAli = 1;

    public static final int HTLogTypeTga = 2;

    public static final int HTLogTyeeSelbezaAI = 4;

    public static final int HTLogTypeSelbezaPlatform = 8;

    public Map<String, Object> extra;

    public String eventName;

    public String eventType;

    public Map<String, Object> property;

    /**
     * Every new entry starts with HTLogTypeTga, which is 2.
     */
    public int logType = HTLogTypeTga;

    /**
     * A fresh random UUID string is made per instance, so each entry gets its own id unless one is
     * assigned.
     */
    public String logId = UUID.randomUUID().toString();

    /**
     * Milliseconds since the epoch, fixed when the entry is constructed.
     */
    public long timestamp = System.currentTimeMillis();
}
