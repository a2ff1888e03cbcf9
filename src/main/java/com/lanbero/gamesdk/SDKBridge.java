/*
 * Acts as the static entry point between the game and the SDK. initByConfig fills the shared
 * AppSDKConfig and starts AppSDK with a handler that routes each incoming Action to onAction. Most
 * request methods build an Action tagged TAG_NATIVE with an extra map of named parameters, store
 * the caller's ActionCallback in nativeAction under the action name, and send it through
 * AppSDK.sendActionFromNative. Replies reach those callbacks only through the handler that
 * initByConfig installs, and onAction finds each callback by the reply's action name and usually
 * drops it after one tag 1 reply.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.ActionHandler;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.beans.SwitchData;
import com.lanbero.gamesdk.common.config.AppSDKConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class SDKBridge {
    private static final String TAG = "SDKBridge";
    /**
     * Holds pending callbacks keyed by action name, with one slot per name. Issuing the same
     * request twice before its reply replaces the first callback, so only the latest caller is
     * answered. Entries are added by the request methods and removed only in onAction.
     */
    private static final HashMap<String,ActionCallback> nativeAction = new HashMap<>();

    /**
     * 初始化并启动 SDK
     * @param act 当前 Activity
     */
    public static void initByConfig(Activity act){
        // The fields are written on the config object that AppSDK hands back, before startSDK is
        // called. wxPay later reads WeChatAppID from this same object.
        AppSDKConfig config= AppSDK.getInstance().getAppSDKConfig();
        config.env = AppSDKConfig.AppEnv_Product;
        config.isEnabledLogcat = false;
        config.GameID = "xyzwdouyinh5";
        config.GameVersion = "139";
        config.HsdkVersion = "1.0.0";
        config.WeChatAppID = "YOUR_WECHAT_APP_ID";
        config.QQAppID = "";
        config.Channel = "dyczz";
        //中心回调入口
        AppSDK.getInstance().startSDK(act, new ActionHandler() {
            @Override
            public void onAction(Action action) {
                // Null actions are logged and dropped here, so onAction can read act.tag without a
                // null check.
                if (action != null){
                    SDKBridge.onAction(action);
                }else {
                    android.util.Log.d(TAG,"Action为空,指令无效");
                }
            }
        });
    }

    public static void receiveMsgFromHSDK(String msg) {
        // Null messages are dropped before they reach AppSDK.
        if (msg != null) {
            AppSDK.getInstance().receiveMsgFromHSDK(msg);
        }
    }


    /**
     * Dispatches by the numeric tag: 0 and 1 deliver to a stored callback, 2 turns the action into
     * a message for callHSDK, and any other tag is ignored. Example: a tag 1 reply named
     * wx-getcode runs the callback that wechatLogin stored and then removes it, so a second
     * wx-getcode reply is logged as unhandled.
     */
    public static void onAction(Action act){
        switch (act.tag) {
            case 0:{
                // Tag 0 replies call the callback but never remove it, so one registration can be
                // answered any number of times. An empty map skips the lookup silently and logs
                // nothing.
                if (nativeAction.size() > 0) {
                    ActionCallback action = nativeAction.get(act.action);
                    if (action != null){
                        action.onActionCallback(act);
                    }
                }
            }
            break;
            case 1: {
                if (nativeAction.size() > 0) {
                    // The callback is fetched before any removal below, so removing download_file
                    // on download_end does not change which callback runs for this reply.
                    ActionCallback action = nativeAction.get(act.action);
                    // "download_file" stays registered so it can receive progress, until
                    // "download_end" ends the download and clears it.
                    if (Objects.equals(act.action, "download_end")){
                        nativeAction.remove("download_file");
                    }
                    if (action != null){
                        action.onActionCallback(act);
                        // A stop_recorder reply clears both recorder entries. This ends the
                        // registration that start_recorder kept alive across its replies.
                        if (Objects.equals(act.action, "stop_recorder")){
                            nativeAction.remove("stop_recorder");
                            nativeAction.remove("start_recorder");
                        }
                        // Every other handled name is one-shot. start_recorder and download_file
                        // stay until a stop_recorder or download_end reply removes them. Example:
                        // three download_file progress replies all reach the same callback, and
                        // the download_end reply then clears it.
                        if (!Objects.equals(act.action, "start_recorder") && !Objects.equals(act.action, "download_file")){
                            nativeAction.remove(act.action);
                        }
                    }else {
                        // Also reached after a one-shot entry has already been removed, or when no
                        // request ever registered this name.
                        android.util.Log.e(TAG,"Action = " + act.action + " 原生无法处理");
                    }
                }
            }
            break;
            case 2:{
                // When the conversion returns null, nothing is sent.
                String msg = AppSDK.getInstance().actionToMessage(act);
                if (msg != null) {
                    callHSDK(msg);
                }
            }
            break;
        }
    }

    // region call to web
    private static void callHSDK(String msg) {
        android.util.Log.d(TAG,"SDK 调用 HSDK :" + msg);
    }

    // endregion


    // region call to native

    public static void downloadFile(String downloadUrl, String saveFile, String fileMd5, boolean isInstallApk, ActionCallback callback){
        // The md5 and isInstallApk values travel with the URL and target path. The callback stays
        // registered for progress replies, because onAction keeps download_file until
        // download_end.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("downloadUrl",downloadUrl);
        extra.put("saveFile",saveFile);
        extra.put("isInstallApk",isInstallApk);
        extra.put("md5",fileMd5);
        Action action = new Action("download_file",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //登录弹窗入口
    public static void loginWithData(String dialogType, boolean isHiddenClose, boolean agreeCheck, boolean showOtherLogin, ActionCallback callback ) {
        // The agreeCheck argument is sent under the key agreeProtocol; the other flags use their
        // parameter names as keys.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("dialogType",dialogType);
        extra.put("isHiddenClose",isHiddenClose);
        extra.put("agreeProtocol",agreeCheck);
        extra.put("showOtherLogin",showOtherLogin);
        Action action = new Action("user_login_show_dialog",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //微信登录
    public static void wechatLogin(ActionCallback callback) {
        // Requests without parameters pass null as extra rather than an empty map; qqLogin,
        // visitorLogin and tryLogin follow the same pattern.
        Action sendAction = new Action("wx-getcode",Action.TAG_NATIVE,null);
        nativeAction.put(sendAction.action,callback);
        AppSDK.getInstance().sendActionFromNative(sendAction);
    }

    //qq登录
    public static void qqLogin(ActionCallback callback) {
        Action sendAction = new Action("qq_login",Action.TAG_NATIVE,null);
        nativeAction.put(sendAction.action,callback);
        AppSDK.getInstance().sendActionFromNative(sendAction);
    }

    //一键登录入口
    public static void onekeyLoginWithData(boolean showOtherView, boolean isHiddenClose, ActionCallback callback) {
        // showOtherView is sent under the key showOtherLogin, the same key that loginWithData
        // uses.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("showOtherLogin",showOtherView);
        extra.put("isHiddenClose",isHiddenClose);
        Action sendAction = new Action("start_onekey_auth",Action.TAG_NATIVE,extra);
        nativeAction.put(sendAction.action,callback);
        AppSDK.getInstance().sendActionFromNative(sendAction);
    }

    //游客登录
    public static void visitorLogin(ActionCallback callback) {
        Action action = new Action("user-visitorlogin",Action.TAG_NATIVE,null);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //try登录
    public static void tryLogin(ActionCallback callback) {
        Action action = new Action("user-tokenlogin",Action.TAG_NATIVE,null);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //微信分享image
    public static void wechatImageShareByPath(String imagePath, String from, int scene, ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        // scene is sent as the raw int the caller passes, and no range is checked here.
        extra.put("imagePath",imagePath);
        extra.put("scene",scene);
        extra.put("from",from);
        Action action = new Action("wx-share-imgpath",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //qq分享image
    public static void qqImageShareByPath(String imgPath, String title, String desc, String from,ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("imagePath",imgPath);
        extra.put("desc",desc);
        extra.put("title",title);
        extra.put("from",from);
        Action action = new Action("qq-image-share-by-path",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //开始录音
    public static void startRecord(int recTime, ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        // recTime is passed unchecked. The start_recorder callback stays registered after its
        // replies until a stop_recorder reply arrives.
        extra.put("recTime",recTime);
        Action action = new Action("start_recorder",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //停止录音
    public static void stopRecord(ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        // An empty map is sent as extra, unlike the parameterless requests that send null.
        Action action = new Action("stop_recorder",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //account id
    public static void setAccountId(String userAccountId, boolean isForce, ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("userAccountId",userAccountId);
        extra.put("isForce",isForce);
        Action action = new Action("user_account_id",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //log相关 HTLog 参数
    public static void reportLog(HTLog log,ActionCallback callback){
        // Only eventType, eventName and logType are always present. extra and property are added
        // only when non-null, so the receiver sees missing keys rather than null values for them.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("eventType",log.eventType);
        extra.put("eventName",log.eventName);
        extra.put("logType",log.logType);
        if (log.extra != null){
            extra.put("extra",log.extra);
        }
        if (log.property != null){
            extra.put("property",log.property);
        }
        Action action = new Action("report_log_post",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }
    //log相关
    public static void reportLog(String eventName, String eventType, int logType, HashMap<String, Object> property, HashMap<String, Object> extra, ActionCallback callback){
        // Packs the separate arguments into an HTLog and goes through the single-log path, so the
        // same null-skipping rules for property and extra apply.
        HTLog log = new HTLog();
        log.eventName = eventName;
        log.eventType = eventType;
        log.logType = logType;
        log.property = property;
        log.extra = extra;
        reportLog(log,callback);
    }

    //log相关
    public static void reoprtLogs(ArrayList<HTLog> logs, ActionCallback callback){
        // The whole list is sent under the single key logs, using the htlog-report action rather
        // than the report_log_post name of the single-log path.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("logs",logs);
        Action action = new Action("htlog-report",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //privacy addiction config
    public static void getAddictionConfig(ActionCallback callback) {
        Action action = new Action("get_addiction_config",Action.TAG_NATIVE,null);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //showRealName
    public static void showRealName(boolean isHiddenClose, String uniqueId, String time, String sign, ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("isHiddenClose",isHiddenClose);
        extra.put("uniqueId",uniqueId);
        extra.put("time",time);
        extra.put("sign",sign);
        Action action = new Action("real_name_show_auth",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //sendSmsCodeWithPhoneNum
    public static void sendSmsCodeWithPhoneNum(String phoneNum, ActionCallback callback) {
        // The number travels under accountNum, and verifyCodeTp is fixed to login on every call.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("accountNum",phoneNum);
        extra.put("verifyCodeTp","login");
        Action action = new Action("send_verify_code",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //mobile登录
    public static void mobileLogin(String phoneNum, String smsCode, ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("mobile",phoneNum);
        extra.put("smsCode",smsCode);
        Action action = new Action("user-mobile-login",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //登出
    public static void logout(){
        // No callback is stored, so any reply to user-logout finds no entry; a tag 1 reply is
        // logged as unhandled.
        Action action = new Action("user-logout",Action.TAG_NATIVE,null);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //获取用户信息
    public static void getUserInfo(ActionCallback callback) {
        Action action = new Action("user-getuserinfo",Action.TAG_NATIVE,null);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //微信拉起小程序
    public static void launchMiniProgram(String wechatId, String path, int type, String from, ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        // The wechatId argument is sent under the key wechatID.
        extra.put("wechatID",wechatId);
        extra.put("path",path);
        extra.put("type",type);
        extra.put("from",from);
        Action action = new Action("wx-jump-miniprogram",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //微信分享小程序
    public static void wechatLaunchMiniProgram(String userName, String miniPath, String webpageUrl, String imagePath, String title, String description, String from, int miniprogramType, int disableForward, int withShareTicket, ActionCallback callback) {
        // All ten arguments except the callback are copied into extra under their own parameter
        // names, and the int flags are passed as given.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("userName",userName);
        extra.put("miniPath",miniPath);
        extra.put("webpageUrl",webpageUrl);
        extra.put("miniprogramType",miniprogramType);
        extra.put("title",title);
        extra.put("from",from);
        extra.put("imagePath",imagePath);
        extra.put("description",description);
        extra.put("disableForward",disableForward);
        extra.put("withShareTicket",withShareTicket);
        Action action = new Action("wx-share-miniprogram",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //qq分享小程序
    public static void qqLaunchMiniProgram(HashMap<String,Object> extra, ActionCallback callback) {
        // The caller's map becomes the action's extra directly. The string overload below builds
        // that map and delegates here.
        Action action = new Action("qq-share-miniprogram",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }
    public static void qqLaunchMiniProgram(String miniAppID, String miniPath, String webpageUrl, String title,String imgPath, String description, String from, int scene, ActionCallback callback) {
        // imgPath is sent under imagePath, and every other value keeps its parameter name before
        // this delegates to the map overload.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("scene",scene);
        extra.put("miniAppID",miniAppID);
        extra.put("miniPath",miniPath);
        extra.put("webpageUrl",webpageUrl);
        extra.put("title",title);
        extra.put("imagePath",imgPath);
        extra.put("description",description);
        extra.put("from",from);
        qqLaunchMiniProgram(extra,callback);
    }

    //微信分享链接
    public static void wechatUrlShare(String url, String from, String title, String desc, String imgPath, int scene, ActionCallback callback) {
        // Uses the same six keys as qqUrlShare; only the action name wx-share-url-by-path differs.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("url",url);
        extra.put("title",title);
        extra.put("desc",desc);
        extra.put("scene",scene);
        extra.put("from",from);
        extra.put("imagePath",imgPath);
        Action action = new Action("wx-share-url-by-path",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //qq分享链接
    public static void qqUrlShare(String url, String from, String title, String desc, String imgPath, int scene, ActionCallback callback) {
        // Builds the same six keys as wechatUrlShare and differs only in the action name
        // qq-share-url-by-path.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("url",url);
        extra.put("title",title);
        extra.put("desc",desc);
        extra.put("scene",scene);
        extra.put("from",from);
        extra.put("imagePath",imgPath);
        Action action = new Action("qq-share-url-by-path",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //微信是否安装
    public static void isWxAppInstalled(ActionCallback callback) {
        Action action = new Action("wx-isinstalled",Action.TAG_NATIVE,null);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //qq是否安装
    public static void isQqAppInstalled(ActionCallback callback) {
        Action action = new Action("qq-isinstalled",Action.TAG_NATIVE,null);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    //支付
    public static void payWithGoodsId(String goodsId, ActionCallback callback) {
        // Only the goods id is sent. The callback is stored under show-pay-dialog, so only a reply
        // with that name reaches it.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("goodsId",goodsId);
        Action action = new Action("show-pay-dialog",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static final int WECHAT_SHARE_FRIENDS = 0;
    public static final int WECHAT_SHARE_CIRCLE_OF_FRIENDS = 1;
    public static final int WECHAT_SHARE_COLLECT= 2;

    public static void showLoading(){
        // Sent straight to ActionCenter rather than through AppSDK.sendActionFromNative, and no
        // callback is stored, so nothing in nativeAction tracks this request.
        Action act = new Action("show_loading",Action.TAG_NATIVE,null);
        //FIXME  未使用回调方式
        ActionCenter.getInstance().dispatchActionToResponses(act);
    }

    public static void hideLoading(){
        // Uses the same direct ActionCenter dispatch as showLoading, with no callback entry.
        Action act = new Action("hide_loading",Action.TAG_NATIVE,null);
        //FIXME  未使用回调方式
        ActionCenter.getInstance().dispatchActionToResponses(act);
    }

    public static void getUmengDeviceInfo(ActionCallback callback){
        Action act = new Action("umeng-get-device",Action.TAG_NATIVE,null);
        nativeAction.put(act.action,callback);
        AppSDK.getInstance().sendActionFromNative(act);
    }

    /**
     * attributes is placed into extra as the caller's map, so a null argument becomes a null value
     * under that key.
     */
    public static void umengEvent(String eventId,int duration, HashMap<String, Object> attributes, ActionCallback callback){
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("eventId",eventId);
        extra.put("duration",duration);
        extra.put("attributes",attributes);
        Action act = new Action("umeng-event",Action.TAG_NATIVE,extra);
        nativeAction.put(act.action,callback);
        AppSDK.getInstance().sendActionFromNative(act);
    }

    public static void getNotice(int tp,ActionCallback callback){
        // Delegates with p1, p2 and p3 set to null, so those keys are present in extra with null
        // values.
        getNotice(tp,null,null,null,callback);
    }
    public static void getNotice(int tp,String p1,String p2,String p3,ActionCallback callback){
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("tp",tp);
        extra.put("p1",p1);
        extra.put("p2",p2);
        extra.put("p3",p3);
        Action act = new Action("get-notice-info",Action.TAG_NATIVE,extra);
        nativeAction.put(act.action,callback);
        AppSDK.getInstance().sendActionFromNative(act);
    }

    /**
     * channelName, uid, role and expired are copied unchanged under their parameter names, and no
     * range checks happen here.
     */
    public static void getRTCToken(String channelName,int uid,int role,int expired,ActionCallback callback){
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("channelName",channelName);
        extra.put("uid",uid);
        extra.put("role",role);
        extra.put("expired",expired);
        Action act = new Action("get_rtc_token",Action.TAG_NATIVE,extra);
        nativeAction.put(act.action,callback);
        AppSDK.getInstance().sendActionFromNative(act);
    }

    public static void checkSwitches(String nickName,ArrayList<SwitchData> switchList,ActionCallback callback){
        // Wraps the nickname and list under the keys nickName and switches, then sends through the
        // map overload.
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("nickName",nickName);
        extra.put("switches",switchList);
        checkSwitches(extra,callback);
    }

    public static void checkSwitches(HashMap<String,Object> data,ActionCallback callback){
        // The caller's map is used as extra directly, so its keys reach the receiver unchanged.
        Action act = new Action("check_switches", Action.TAG_NATIVE,data);
        nativeAction.put(act.action,callback);
        AppSDK.getInstance().sendActionFromNative(act);
    }

    public static void showLoginDialogH5(ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        // Every option is fixed: dialog type app-mobile, close hidden, protocol pre-agreed, and
        // other logins and the agreement hidden. Only the callback comes from the caller.
        extra.put("dialogType","app-mobile");
        extra.put("isHiddenClose",true);
        extra.put("agreeProtocol",true);
        extra.put("showOtherLogin",false);
        extra.put("showAgreement",false);
        Action sendAction = new Action("user_login_show_dialog_h5",Action.TAG_NATIVE,extra);
        nativeAction.put(sendAction.action,callback);
        AppSDK.getInstance().sendActionFromNative(sendAction);
    }

    public static void wxPay(String partnerId, String prepayId, String nonceStr, String timestamp, String pack, String sign, ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        // app_id is read from the shared config at call time. It carries whatever WeChatAppID
        // holds at that moment, such as the value initByConfig writes.
        extra.put("app_id",AppSDK.getInstance().getAppSDKConfig().WeChatAppID);
        extra.put("partnerId",partnerId);
        extra.put("prepayId",prepayId);
        extra.put("nonce_str",nonceStr);
        extra.put("timestamp",timestamp);
        extra.put("package",pack);
        extra.put("sign",sign);
        Action action = new Action("wx-pay-h5",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void aliPay(String orderInfo, ActionCallback callback) {
        HashMap<String,Object> extra = new HashMap<>();
        extra.put("orderInfo",orderInfo);
        // Registers under ali-pay, the same action name AliPayActionResponse uses for its success
        // reply. That class sends its error replies as native-alipay-reply instead.
        Action  action = new Action("ali-pay",Action.TAG_NATIVE,extra);
        nativeAction.put(action.action,callback);
        AppSDK.getInstance().sendActionFromNative(action);
    }

    public static void closeLoginDialog() {
        // No callback is stored; like logout, this request expects no reply to be delivered.
        Action sendAction = new Action("close_login_dialog",Action.TAG_NATIVE,null);
        AppSDK.getInstance().sendActionFromNative(sendAction);
    }
    //endregion
}
