/*
 * Keeps the state behind the login dialog: which login methods are supported, the order they are
 * offered in, display switches, agreement URLs and the stored agreement checkbox. initLoginConfig
 * must run first: it marks supported methods from the app ids in AppSDKConfig and sets a default
 * order. requestLoginConfig then asks the user-center server for an order and keeps only entries
 * already marked supported, so a response handled before initLoginConfig would empty the list.
 * getLoginTypeFromConfig maps a requested login type onto that order.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.LoginConfigData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.GetLoginConfigApi;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginConfig {

    private static final String TAG = "LoginConfig";
    /**
     * Keys of the supported login methods. Values are only ever put as true, so containsKey is the
     * test used.
     */
    private final HashMap<String, Boolean> isSupport = new HashMap<>();
    /**
     * The order in which login methods are offered. It is changed in place by initLoginConfig, by
     * the server response and by getLoginOrderConfig, and callers get this same live list.
     */
    private final ArrayList<String> orderList = new ArrayList<>();

    /**
     * 登录弹窗中 其他登录方式是否显示关闭按钮
     */
    private boolean dialogHiddenClose = false;
    /**
     * 是否显示返回按钮
     */
    private boolean showBack = true;

    /**
     * 是否显示其他登录按钮
     */
    private boolean showOtherLoginView = true;

    /**
     * 记录勾选状态
     */
    private boolean agreeChecked = false;
    /**
     * 是否显示用户协议
     */
    private boolean showAgreement = true;
    /**
     * 是否显示QQ登录
     */
    private boolean isShowQQLogin = true;
    /**
     * 开发者定制用户协议的url
     */
    private String userAgreementUrl = "https://app.sdkvendor.example/user-agreement/#/";
    /**
     * 开发者定制隐私协议的url
     */
    private String privacyAgreementUrl = "https://app.sdkvendor.example/privacy-policy/#/";

    /**
     * 短信验证码倒计时
     */
    private int countDownSMS = 60;

    //游客登录
    public static final String VISITOR_LOGIN = "app-visitor";
    //手机号登录
    public static final String MOBILE_LOGIN = "app-mobile";
    //一键登录
    public static final String ONEKEY_LOGIN = "app-one-key-mobile";
    //微信登录
    public static final String WECHAT_LOGIN = "app-we";
    //QQ登录
    public static final String QQ_LOGIN = "app-qq";
    //动态登录方式
    public static final String CONFIG_LOGIN = "order-by-config";

    public boolean isShowQQLogin() {
        return isShowQQLogin;
    }

    public void setShowQQLogin(boolean showQQLogin) {
        isShowQQLogin = showQQLogin;
    }

    public boolean isShowAgreement() {
        return showAgreement;
    }

    public void setShowAgreement(boolean showAgreement) {
        this.showAgreement = showAgreement;
    }

    public boolean isDialogHiddenClose() {
        return dialogHiddenClose;
    }

    public void setDialogHiddenClose(boolean dialogHiddenClose) {
        this.dialogHiddenClose = dialogHiddenClose;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public boolean isShowOtherLoginView() {
        return showOtherLoginView;
    }

    public void setShowOtherLoginView(boolean showOtherLoginView) {
        this.showOtherLoginView = showOtherLoginView;
    }

    /**
     * Reads the stored CheckStatus value on every call, overwriting the field. Any exception while
     * reading gives false, so the field only caches the last read.
     */
    public boolean isAgreeChecked() {
        try {
            agreeChecked = Utils.getObjectByKey("CheckStatus", Boolean.class);
        } catch (Exception e) {
            agreeChecked = false;
        }
        return agreeChecked;
    }

    /**
     * Updates the field and stores the value under CheckStatus, which isAgreeChecked reads back.
     */
    public void setAgreeChecked(boolean agreeChecked) {
        this.agreeChecked = agreeChecked;
        Utils.setObjectByKey("CheckStatus", agreeChecked);
    }

    /**
     * When QQ is hidden, this removes QQ from the shared list itself. The removal lasts until
     * initLoginConfig or a server response rebuilds the list. Returns the live list, not a copy.
     */
    public ArrayList<String> getLoginOrderConfig() {
        if (!isShowQQLogin) {
            orderList.remove(QQ_LOGIN);
        }
        return orderList;
    }

    /**
     * A method is marked supported only when its app id is non-null; visitor and mobile (SMS)
     * login are always supported. Sets a default order of mobile, then WeChat, for use until the
     * server answers.
     */
    public void initLoginConfig() {
        isSupport.put(VISITOR_LOGIN, true);
        isSupport.put(MOBILE_LOGIN, true);
        Log.d(TAG, "支持游客登录");
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null) {
            isSupport.put(QQ_LOGIN, true);
            Log.d(TAG, "支持QQ登录");
        }
        if (AppSDK.getInstance().getAppSDKConfig().WeChatAppID != null) {
            isSupport.put(WECHAT_LOGIN, true);
            Log.d(TAG, "支持微信登录");
        }
        if (AppSDK.getInstance().getAppSDKConfig().OneKeyAppID != null) {
            isSupport.put(ONEKEY_LOGIN, true);
            Log.d(TAG, "支持一键/短信登录");
        }
        // Clears first, so a repeated call does not stack duplicate entries.
        orderList.clear();
        orderList.add(0, MOBILE_LOGIN);
        orderList.add(1, WECHAT_LOGIN);
    }

    /**
     * A failure is ignored, so the order set by initLoginConfig stays in use.
     */
    public void requestLoginConfig() {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .server(RequestServerManager.getInstance().getUserCenterServer())
                .api(new GetLoginConfigApi())
                .request(new OnHttpListener<LoginConfigData>() {
                    @Override
                    public void onSucceed(LoginConfigData result) {

                        // An empty or missing list leaves the current order unchanged.
                        if (result != null && result.getData() != null && result.getData().size() > 0) {
                            orderList.clear();
                            for (int i = 0; i < result.getData().size(); i++) {
                                String s = result.getData().get(i);
                                Log.d(TAG,s);
                                // Keeps the server's order, skips null and unsupported keys, and
                                // keeps duplicates. For example, with QQ unsupported, a response
                                // of [app-qq, app-we, app-mobile] yields [app-we, app-mobile]. If
                                // no entry is supported, the list ends up empty.
                                if (s != null && isSupport.containsKey(s)) {
                                    orderList.add(result.getData().get(i));
                                }
                            }
                            Log.d(orderList);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * Resolves which login type to open; type must be non-null. The lookup goes through
     * getLoginOrderConfig, so it may also drop QQ from the stored order.
     */
    public static String getLoginTypeFromConfig(String type) {
        ArrayList<String> orderList = AppSDK.getInstance().getLoginConfig().getLoginOrderConfig();
        // For the CONFIG_LOGIN value, the first configured method wins. If the list is empty or
        // its first entry is null, CONFIG_LOGIN itself is returned.
        if (type.equals(LoginConfig.CONFIG_LOGIN)) {
            if (orderList != null && orderList.size() > 0) {
                String data = orderList.get(0);
                if (data != null) {
                    return data;
                }
            }

        } else {
            // Any other type is kept if it appears in the order; otherwise it is replaced by the
            // first entry. An empty list keeps it. With [app-mobile, app-we], app-qq becomes
            // app-mobile and app-we stays app-we.
            if (orderList != null) {
                boolean hasOrder = orderList.contains(type);
                if (!hasOrder && orderList.size() > 0) {
                    type = orderList.get(0);
                }
            }
        }

        return type;

    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public int getCountDownSMS() {
        return countDownSMS;
    }

    public void setCountDownSMS(int countDownSMS) {
        this.countDownSMS = countDownSMS;
    }
}
