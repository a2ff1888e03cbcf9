/*
 * Builds analytics log records and hands them to the native side as internal actions. Each helper
 * fills an HTLog with an event type, and for track events an event name, puts its parameters in
 * extra (and sometimes property), wraps the log in a map under "htlog" and sends it as a
 * "native-htlog" action tagged TAG_INTERNAL. The htlog* helpers reply through the ActionResponse
 * the caller passes in, so they need a non-null response. The htLog* helpers dispatch through the
 * ActionCenter singleton instead and need no response.
 */
package com.lanbero.gamesdk.common.utils;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;

import java.util.HashMap;
import java.util.Map;

public class HTLogUtils {

    /**
     * Login-success event name, its login-type extra key and type labels. Of this group, only
     * HTEventLogin_Type is used by the helpers below, which log success under
     * HTEventNameLoginSuccess.
     */
    public static final String HTEventLoginSuccess = "sdk_loginsuccess";
    public static final String HTEventLogin_Type = "login_type";
    public static final String HTEventLogin_Type_Wechat = "app_wechat";
    public static final String HTEventLogin_Type_QQ = "app_QQ";
    public static final String HTEventLogin_Type_Try = "app_trylogin";
    public static final String HTEventLogin_Type_Tourist = "app_tourist";
    public static final String HTEventLogin_Type_Mobile = "app_mobile";

    public static final String HTEventLoginFail = "sdk_loginfail";
    public static final String HTEventLoginFail_Type = "login_callback";

    public static final String HTEventStartLogin = "sdk_startlogin";
    public static final String HTEventStartLogin_View = "view";
    public static final String HTEventStartLogin_CallBack = "start_callback";

    public static final String HTEventInit = "sdk_init";
    public static final String HTEventLoginOut = "sdk_logoutl";

    public static final String HTUserPropertyNameTotalLogin = "sdk_total_login";
    public static final String HTUserPropertyNameLastTime = "sdk_last_time";
    public static final String HTUserPropertyNameRVCount = "sdk_total_ad";

    /**
     * Event name and extra keys for ad records; only the strings are defined here, and no helper
     * in this class fills them.
     */
    public static final String HTEventAD = "sdk_ad";
    public static final String HTEventAD_Type = "sdk_ad_type";
    public static final String HTEventAD_Channel = "ad_channel";
    public static final String HTEventAD_Pos = "ad_pos";
    public static final String HTEventAD_State = "ad_state";
    public static final String HTEventAD_Back = "ad_callback";
    public static final String HTEventAD_ECPM = "ecpm";
    public static final String HTEventAD_ID = "ad_placeid";

    /**
     * HTEventNameAdVideoState holds the same string as HTEventAD, and HTEventNameAdVideoShow the
     * same as HTEventNameVideAdShow, so either constant of a pair yields an identical event name.
     */
    public static final String HTEventNameAdVideoState = "sdk_ad";
    public static final String HTEventNameAdVideoShow = "sdk_video_ad_show";
    public static final String HTEventNameAntiAddiction = "sdk_anti-addiction";

    /**
     * Pay event name, extra keys and value labels. The state labels come in success/fail pairs,
     * one pair for each of four stages.
     */
    public static final String HTEventPay = "sdk_c_pay";
    public static final String HTEventPay_OrderId = "order_id";
    public static final String HTEventPay_Amount = "pay_amount";
    public static final String HTEventPay_Type = "pay_type";
    public static final String HTEventPay_Type_WX = "wxPay";
    public static final String HTEventPay_Type_AL = "aliPay";

    public static final String HTEventPay_State = "pay_state";
    public static final String HTEventPay_State_Order_Success = "ordersuccess";
    public static final String HTEventPay_State_Order_Fail = "orderfail";
    public static final String HTEventPay_State_Call_Success = "sdksuccess";
    public static final String HTEventPay_State_Call_Fail = "sdkfail";
    public static final String HTEventPay_State_Pay_Success = "paysuccess";
    public static final String HTEventPay_State_Pay_Fail = "payfail";
    public static final String HTEventPay_State_Send_Success = "goodssuccess";
    public static final String HTEventPay_State_Send_Fail = "goodsfail";

    public static final String HTEventPay_Back = "pay_callback";

    /**
     * HTEventNameLoginFail holds the same string as HTEventLoginFail above, so records from either
     * name cannot be told apart.
     */
    public static final String HTEventNameLoginSuccess = "sdk_login";  //登录成功
    public static final String HTEventNameLoginFail = "sdk_loginfail";  //登录失败
    public static final String HTEventNameLoginOut = "sdk_logout";  //登出


    public static final String HTEventNameWechatResult = "sdk_wxcode_login";  //微信code登录
    public static final String HTEventNameOpenLogin = "sdk_openlogin";  //打开登录页面
    public static final String HTEventNameCloseLogin = "sdk_login_popup_close";  //关闭登录页面
    public static final String HTEventNameWechatClick = "sdk_click_wechat";  //微信点击
    public static final String HTEventNameQQClick = "sdk_click_qq";  //QQ点击
    public static final String HTEventNameVisitorClick = "sdk_click_tourist";  //游客点击
    public static final String HTEventNameSMSClick = "sdk_click_phone";  //手机登录点击
    public static final String HTEventNameOtherPhoneClick = "sdk_click_otherphone";  //使用其他手机号点击
    public static final String HTEventNameAgreementClick = "sdk_click_agreement";  //协议页点击


    public static final String HTEventNamePayStart = "sdk_pay_start";  //购买开始
    public static final String HTEventNamePayEnd = "sdk_pay_end";  //购买结果
    public static final String HTEventNameVideAdShow = "sdk_video_ad_show";  //视频开始播放

    public static final String HTEventNameShare = "sdk_share";  //分享
    public static final String HTEventNameShareWechatClick = "sdk_shareclick_wechat";  //分享微信点击
    public static final String HTEventNameShareQQClick = "sdk_shareclick_qq";  //分享QQ点击
    public static final String HTEventNameShareCloseClick = "sdk_shareclick_close";  //分享关闭点击
    public static final String HTEventNameGetVerifyClick = "sdk_click_getverify";  //验证码获取点击

    public static final String HTEventNameHook = "sdk_hook";  //出现防沉迷弹窗
    public static final String HTEventNameOpenVerified = "sdk_open_Verified";  //打开实名认证页面

    public static final String HTEventNameBackLogin = "sdk_login_popup_back";  //返回登录页面

    public static final String HTEventNameOnekeyClose = "sdk_one_key_close";  //关闭一键登录界面
    public static final String HTEventNameOnekeyLogin = "sdk_one_key_login";  //一键登录
    public static final String HTEventNameOnekeyOther = "sdk_one_key_other";  //一键登录选择其他登录方式
    public static final String HTEventNameOnekeyStart = "sdk_one_key_start";  //拉起一键登录界面
    public static final String HTEventNameOnekeyClick = "sdk_click_onekey";  //一键登录点击
    public static final String HTEventNameOnekeyStartAuth = "sdk_open_onekey";  //是否采取一键登录

    public static final String HTEventNameOpenShare = "sdk_open_share";  //打开分享弹窗

    public static final String HTEventShare = "sdk_c_share";  //游戏内分享
    public static final String HTEventShare_Type = "share_type";     //QQ/wechat
    public static final String HTEventShare_Pos = "share_pos";  //分享在哪里
    public static final String HTEventShare_State = "share_state";//请求分享
    public static final String HTEventShare_Back = "share_callback";//分享回调

    /**
     * Each log type is a distinct power of two (1, 2, 4, 8), so OR-ing several of them still
     * leaves every one recoverable.
     */
    public static final int HTLogTypeAli = 1;
    public static final int HTLogTyeeSelbezaAI = 4;
    public static final int HTLogTypeSelbezaPlatform = 8;
    public static final int HTLogTypeTga = 2;

    /**
     * Track records carry an eventName. The user_* types carry no name: their extra map holds
     * property-name to value pairs, as built by the htLog*UserProperty helpers.
     */
    public static final String HTEventTypeUserSetOnce = "user_setOnce";
    public static final String HTEventTypeUserSet = "user_set";
    public static final String HTEventTypeUserUnset = "user_unset";
    public static final String HTEventTypeUserUserAdd = "user_add";
    public static final String HTEventTypeTrack = "track";

    /**
     * The flag is stored as the caller's string under "take_auth" with no parsing, so whatever
     * text the caller uses is what the record holds.
     */
    public static void htlogOnekeyClick(String isCanUseOnekey, ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameOnekeyStartAuth;
        log.eventType = HTEventTypeTrack;
        log.extra = new HashMap<>();
        log.extra.put("take_auth", isCanUseOnekey);

        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    public static void htlogOnekeyLoginClick(String isCanUseOnekey, String authPort, ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameOnekeyClick;
        log.eventType = HTEventTypeTrack;
        log.extra = new HashMap<>();
        log.extra.put("take_auth", isCanUseOnekey);
        // With a null authPort the "token" key is left out entirely rather than stored as null.
        if (authPort != null) {
            log.extra.put("token", authPort);
        }

        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    /**
     * No extra map is created here, so log.extra keeps whatever default HTLog gives it.
     */
    public static void htlogOpenVerified(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameOpenVerified;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    /**
     * The int type is boxed to an Integer and stored under "type".
     */
    public static void htlogAntiAddiction(ActionResponse response, int type) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameAntiAddiction;
        log.eventType = HTEventTypeTrack;
        log.extra = new HashMap<>();
        log.extra.put("type", type);
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    /**
     * Same shape as htlogOpenVerified: a track event with only a name and no extra. Each helper
     * down to htlogBackLogin differs only in the event name constant.
     */
    public static void htlogOtherPhoneClick(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameOtherPhoneClick;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    public static void htlogWechatClick(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameWechatClick;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    public static void htlogQqClick(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameQQClick;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    public static void htlogVisitorClick(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameVisitorClick;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    public static void htlogSmsClick(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameSMSClick;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    public static void htlogOpenLogin(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameOpenLogin;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    public static void htlogCloseLogin(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameCloseLogin;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    /**
     * This logs under HTEventNameLoginOut ("sdk_logout"), not under HTEventLoginOut, whose string
     * differs.
     */
    public static void htlogLogout(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameLoginOut;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    public static void htlogBackLogin(ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameBackLogin;
        log.eventType = HTEventTypeTrack;
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    /**
     * loginType is stored under the "login_type" key even when it is null or empty. For example,
     * convertTpToLoginType returns "" for an unknown tp, and "" is then stored.
     */
    public static void htlogLoginFail(String loginType, String failMsg, ActionResponse response) {

        //登录失败
        HTLog log = new HTLog();
        log.eventName = HTEventNameLoginFail;
        log.eventType = HTEventTypeTrack;
        log.extra = new HashMap<>();
        log.extra.put(HTEventLogin_Type, loginType);

        // A null failMsg omits the "callback" key, so the record then holds only the login type.
        if (failMsg != null) {
            log.extra.put("callback", failMsg);
        }

        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }

    /**
     * is_new is written both to extra and to property, so it appears in the event parameters and
     * in the record's property map.
     */
    public static void htlogLoginSuccess(String loginType, boolean isNew, ActionResponse response) {
        HTLog log = new HTLog();
        log.eventName = HTEventNameLoginSuccess;
        log.eventType = HTEventTypeTrack;
        log.extra = new HashMap<>();
        log.extra.put(HTEventLogin_Type, loginType);
        log.extra.put("is_new", isNew);
        // HTLog's default for property is not fixed here, so the map is created only when absent;
        // an existing map is kept and is_new is added to it.
        if (log.property == null) {
            log.property = new HashMap<>();
        }
        log.property.put("is_new", isNew);

        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("htlog", log);
        response.replyActionToNative("native-htlog", Action.TAG_INTERNAL, parmas);
    }


    /**
     * Maps the "tp" value of a login info map to a short label. For example, {"tp": "app-qq"}
     * gives "qq". A null map, a missing or non-String tp, or an unknown value all give "". These
     * labels are not the HTEventLogin_Type_* strings.
     */
    public static String convertTpToLoginType(Map info) {
        String loginType = "";
        if (info != null) {
            Object tp = info.get("tp");
            if (tp instanceof String) {
                String tpStr = (String) tp;
                if (tpStr.equals("app-we")) {
                    loginType = "wechat";
                } else if (tpStr.equals("app-qq")) {
                    loginType = "qq";
                } else if (tpStr.equals("app-visitor")) {
                    loginType = "tourist";
                } else if (tpStr.equals("app-mobile")) {
                    loginType = "phone";
                } else if (tpStr.equals("app-one-key-mobile")) {
                    loginType = "onekey";
                }
            }
        }
        return loginType;
    }

    /**
     * Sends a user_add record whose extra maps the property name to the increment. For example,
     * (HTUserPropertyNameTotalLogin, 1) gives {"sdk_total_login": 1}. No event name is set.
     */
    public static void htLogAddUserProperty(String propertyName, int add) {
        HTLog log = new HTLog();
        log.eventType = HTLogUtils.HTEventTypeUserUserAdd;
        log.extra = new HashMap<>();
        log.extra.put(propertyName, add);

        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        // These user-property helpers build their own Action and send it through the ActionCenter
        // singleton, so they work without any ActionResponse.
        Action action = new Action("native-htlog", Action.TAG_INTERNAL, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * user_setOnce record with extra {name: info}; info is stored as given and may be any object,
     * including null.
     */
    public static void htLogSetOnceUserProperty(String name, Object info) {
        HTLog log = new HTLog();
        log.eventType = HTLogUtils.HTEventTypeUserSetOnce;
        log.extra = new HashMap<>();
        log.extra.put(name, info);

        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * user_set record. The long value is boxed to a Long under name, for example
     * (HTUserPropertyNameLastTime, t) gives {"sdk_last_time": t}.
     */
    public static void htLogSetUserProperty(String name, long info) {
        HTLog log = new HTLog();
        log.eventType = HTLogUtils.HTEventTypeUserSet;
        log.extra = new HashMap<>();
        log.extra.put(name, info);

        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Generic track event for callers that build their own parameter maps.
     */
    public static void htLogEvent(String eventName, HashMap<String, Object> extra, HashMap<String, Object> property) {
        HTLog log = new HTLog();
        log.eventType = HTLogUtils.HTEventTypeTrack;
        log.eventName = eventName;
        // The caller's map object itself is stored, not a copy, so later changes to it by the
        // caller show through log.extra; a null extra is stored as null.
        log.extra = extra;

        // A null property leaves HTLog's default in place instead of overwriting it with null.
        if (property != null) {
            log.property = property;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * Track event with at most one extra entry, for example ("sdk_share", "share_pos", "shop")
     * gives extra {"share_pos": "shop"}.
     */
    public static void htLogEventWithProperty(String eventName, String name, String info) {
        HTLog log = new HTLog();
        log.eventType = HTLogUtils.HTEventTypeTrack;
        log.eventName = eventName;

        // With a null or empty name no extra map is created and info is dropped, so the event goes
        // out with only its name.
        if (!TextUtils.isEmpty(name)) {
            log.extra = new HashMap<>();
            log.extra.put(name, info);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("htlog", log);
        Action action = new Action("native-htlog", Action.TAG_INTERNAL, map);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }
}
