/*
 * Runs the app's launch screen: it gets the user's consent, checks for an update, signs the user
 * in through SDKBridge, completes real-name verification and then hands the entry URL to
 * MainActivity. On first launch, nothing past the consent dialog runs until the user agrees. Each
 * later launch starts the SDK at once and asks the update endpoint whether to show the update
 * dialog, log in again from the cached entry URL, or show the login button. The login path stores
 * its credentials in SpUtils preferences and the entry URL in Utils' object store under LOGIN_URL.
 * It also copies HTTP cookies into the QbSdk cookie store before the web page opens. isLogin,
 * canLogin and isCheck are shared across all of these asynchronous callbacks and decide which
 * branch each one takes.
 */
package com.selbeza.h5.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selbeza.h5.bean.FkRealNameBean;
import com.selbeza.h5.bean.UpdateResultBean;
import com.selbeza.h5.request.LoginApi;
import com.selbeza.h5.request.LoginCheckApi;
import com.selbeza.h5.request.RealNameCheckApi;
import com.selbeza.h5.request.UpdateConfigApi;
import com.selbeza.h5.ui.IDialog;
import com.selbeza.h5.ui.SYDialog;
import com.selbeza.h5.utils.AppUtils;
import com.selbeza.h5.utils.NoticeDialog;
import com.selbeza.h5.utils.SpUtils;
import com.selbeza.h5.utils.SpannableAgreeDialog;
import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.H5AppData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.WeiXinLoginData;
import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.LoggingInterceptor;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;

/**
 * Every network and SDK callback below reports back into this activity. Its UI fields must already
 * be bound by onCreate before any of those callbacks can fire.
 */
public class LaunchActivity extends AppCompatActivity {

    /**
     * Preference keys read and written through SpUtils: consent, real-name status, birthday, user
     * id, and the time and sign values that real-name calls need.
     */
    public static final String KEY_IS_AGREE = "isAgree";
    public static final String KEY_REAL_NAME = "realName";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_UNIQUE_ID = "unique";
    public static final String KEY_TIME = "keyTime";
    public static final String KEY_SIGN = "keySign";

    /**
     * One field holds both the first-launch consent dialog and the later dialog from
     * showAgreeDialog. Each new dialog replaces the one before it.
     */
    private SpannableAgreeDialog spannableAgreeDialog = null;
    private NoticeDialog noticeDialog = null;
    /**
     * Set to true once a login or URL check succeeds, so weiChatLogin does nothing while a session
     * is already active. Every login failure path sets it back to false.
     */
    private boolean isLogin = false;
    private int notchHeight = 0;
    /**
     * Only showUpdateDia sets this to false, when an update is mandatory. After that, the login
     * button just shows a toast asking the user to restart.
     */
    private boolean canLogin = true; //是否可登陆标志

    private void setOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //登陆UI
    private View ageView;
    private LinearLayout loginBtn;
    private TextView version_tips;

    //协议UI
    private LinearLayout agreement_layout = null;
    private ImageView checkView = null;
    private TextView userAgreement = null;
    private TextView privacyAgreement = null;
    private TextView textView = null;
    /**
     * Mirrors the agreement checkbox. setAgreeCheck keeps it equal to checkView's Boolean tag and
     * to the "check" preference.
     */
    private boolean isCheck;

    /**
     * The progress HUD for an update download. showUpdateDia rebuilds it each time, and the
     * download callback shows, updates and dismisses it.
     */
    private KProgressHUD hud;

    /**
     * The key for the entry URL in Utils' object store. If a value is present, a later launch can
     * skip the SDK login and check that URL with the server instead.
     */
    public static final String LOGIN_URL = "login_url_xyzwdouyinh5";

    /**
     * Binds the views, points AppSDK at this activity and sets GameID before anything else.
     * startInit, initHttpConfig and the login requests all read these values later. The login UI
     * stays hidden until the update check or consent flow decides to show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        //UI Init
        ageView = findViewById(R.id.ageView);
        loginBtn = findViewById(R.id.loginBtn);
        version_tips = findViewById(R.id.version_tips);
        agreement_layout = findViewById(R.id.ll_agree);
        checkView = agreement_layout.findViewById(R.id.checkView);
        userAgreement = agreement_layout.findViewById(R.id.userAgreement);
        privacyAgreement = agreement_layout.findViewById(R.id.privacyAgreement);
        textView = agreement_layout.findViewById(R.id.textView);
        userAgreement.setText("《用户协议》");
        privacyAgreement.setText("《隐私条款》");

        // Must come after the listenerCallback field exists. Field initializers run during
        // construction, so the listener is never null here.
        privacyAgreement.setOnClickListener(listenerCallback);
        userAgreement.setOnClickListener(listenerCallback);
        checkView.setOnClickListener(listenerCallback);
        textView.setOnClickListener(listenerCallback);
        //SDK Init
        AppSDK.getInstance().actContext = LaunchActivity.this;
        // Every login, real-name and policy request reads GameID from here, so it must be set
        // before any of them run.
        AppSDK.getInstance().getAppSDKConfig().GameID = "YOUR_GAME_ID";
        setOrientation();
        hideAndShowLoginView(false);

        // Consent is stored as a boolean preference with a default of false. A fresh install
        // therefore always sees the dialog.
        boolean isAgree = SpUtils.getBoolean(this, KEY_IS_AGREE, false);
        if (!isAgree) {
            // If the user disagrees, the activity finishes and the process exits, so the app never
            // continues without consent. If the user agrees, the consent is saved and the browser
            // core, the SDK and the update check start in that order.
            spannableAgreeDialog = new SpannableAgreeDialog(this, v -> {
                if (v.getId() == R.id.disagreeBtn) {
                    finish();
                    if (spannableAgreeDialog != null) {
                        spannableAgreeDialog.dismiss();
                        System.exit(0);
                    }
                } else if (v.getId() == R.id.agreeBtn) {
                    SpUtils.putBoolean(LaunchActivity.this, KEY_IS_AGREE, true);
                    if (spannableAgreeDialog != null) {
                        spannableAgreeDialog.dismiss();
                    }
                    // The browser core is set up here only on the first agreement. On later
                    // launches the else branch skips this call.
                    initApplication();
                    startInit(savedInstanceState);
                    checkIsNeedUpdate();
                }
            });
            // getClickableSpan makes the two policy titles in the dialog text tappable.
            spannableAgreeDialog.setContent(getClickableSpan());
            spannableAgreeDialog.show();
        } else {
            // For returning users the SDK starts at once, and the update check decides what
            // happens next.
            startInit(savedInstanceState);
            EasyHttp.get(this).api(new UpdateConfigApi(this, "publisher")).request(new OnHttpListener<UpdateResultBean>() {
                @Override
                public void onSucceed(UpdateResultBean result) {
                    // An errCode of 0 means the server has returned update data, so the update
                    // dialog is shown. A null result, a null meta or any other code counts as "no
                    // update". The flow then logs in again from a cached entry URL if there is
                    // one, or shows the login button.
                    if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                        showUpdateDia(result);
                    } else {
                        String url = Utils.getObjectByKey(LOGIN_URL, String.class);
                        if (url != null) {
                            weiChatLogin();
                        } else {
                            hideAndShowLoginView(true);
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // A failed update check does not block the user. The login view is shown
                    // anyway.
                    e.printStackTrace();
                    Utils.showToast("检查更新失败，请稍后重试1");
                    hideAndShowLoginView(true);
                }
            });
        }

        // Restores the last checkbox state after the requests have been sent. Any later call to
        // hideAndShowLoginView(true) clears it again.
        isCheck = SpUtils.getBoolean(this, "check", false);
        checkView.setTag(isCheck);
        setAgreeCheck(isCheck);
    }

    //初始化X5内核
    private void initApplication() {
        // Starts the QbSdk browser environment. Both init callbacks are left empty, so nothing
        // here waits for the core to finish.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean arg0) {

            }
        });
        TbsDownloader.needDownload(getApplicationContext(), false);
    }

    /// 初始化实例
    private void startInit(Bundle savedInstanceState) {
        // The order matters. The click listeners go first, then the SDK lifecycle, then the HTTP
        // stack that SDKBridge.initByConfig and every EasyHttp call depend on.
        setListener();
        AppSDK.getInstance().onCreate(savedInstanceState);
        initHttpConfig();
        SDKBridge.initByConfig(this);
        version_tips.setText(String.valueOf(AppUtils.getVersionCode(this)));
    }

    /// 检测更新
    private void checkIsNeedUpdate() {
        // Runs only after first-launch consent, where no entry URL can have been cached yet.
        // Unlike the returning-user check, it never tries an automatic login.
        EasyHttp.get(this).api(new UpdateConfigApi(this, "publisher")).request(new OnHttpListener<UpdateResultBean>() {
            @Override
            public void onSucceed(UpdateResultBean result) {
                if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                    showUpdateDia(result);
                } else {
                    hideAndShowLoginView(true);
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
                Utils.showToast("检查更新失败，请稍后重试");
                hideAndShowLoginView(true);
            }
        });
    }

    /**
     * Shows the update dialog built from the server's title, description, status and app URL. A
     * status of "must" (matched without regard to case) hides the cancel button and blocks login
     * until the app is restarted.
     */
    private void showUpdateDia(UpdateResultBean result) {
        if (hud != null) {
            hud.dismiss();
            hud = null;
        }
        // Labels and caps the HUD at 100 so the download's progress values can be applied
        // directly. Any earlier HUD is dismissed first, so only one is ever on screen.
        hud = KProgressHUD.create()
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("游戏更新中……")
                .setMaxProgress(100);

        new SYDialog.Builder(this)
                .setDialogView(R.layout.update_dialog_layout)
                .setAnimStyle(R.style.fade_style)
                .setScreenWidthP(0.85f)
                .setGravity(Gravity.CENTER)
                .setWindowBackgroundP(0.2f)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setBuildChildListener(new IDialog.OnBuildListener() {
                    @Override
                    public void onBuildChildView(final IDialog dialog, View view, int layoutRes) {
                        ((TextView) view.findViewById(R.id.update_dialog_title)).setText(result.getData().getTitle());
                        ((TextView) view.findViewById(R.id.update_dialog_content)).setText(result.getData().getDesc());
                        Button cancel = view.findViewById(R.id.update_btn_cancel);
                        // Any status other than "must" counts as optional. Cancelling then
                        // dismisses the dialog and shows the login view.
                        if (result.getData().getStatus().equalsIgnoreCase("must")) {//是否为强制更新
                            canLogin = false;
                            cancel.setVisibility(View.GONE);
                        } else {
                            cancel.setVisibility(View.VISIBLE);
                        }
                        Button ok = view.findViewById(R.id.update_btn_ok);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                hideAndShowLoginView(true);
                            }
                        });

                        // Starts a download to a file named "xyzwdy" plus the current time in
                        // milliseconds plus ".apk", so each attempt gets a new name. The dialog
                        // closes at once, and the HUD reports progress from then on.
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //下载更新包
                                SDKBridge.downloadFile(result.getData().getAppUrl(), "xyzwdy" + System.currentTimeMillis() + ".apk", "", true, new ActionCallback() {
                                    @Override
                                    public void onActionCallback(Action act) {
                                        // The download reports its stage in extra["status"].
                                        // "onStart" shows the HUD and "onProgress" sets its value;
                                        // a missing progress entry gives -1. Any other status
                                        // closes the HUD, and so does an error. For an optional
                                        // update, the login view is shown again after that.
                                        if (act.meta != null && act.meta.errCode == 0) {
                                            Map<String, Object> map = act.extra;
                                            String status = SafeMap.transformTo(map, "status", "");
                                            Log.i("DN", "status->" + status);
                                            if (status.equalsIgnoreCase("onStart")) {
                                                hud.show();
                                            } else if (status.equalsIgnoreCase("onProgress")) {
                                                int progress = SafeMap.transformTo(map, "progress", -1);
                                                Log.i("DN", "progress->" + progress);
                                                hud.setProgress(progress);
                                            } else {
                                                hud.dismiss();
                                                if (canLogin) {
                                                    hideAndShowLoginView(true);
                                                }
                                            }
                                        } else {
                                            if (act.meta != null) Utils.showToast(act.meta.errMsg);
                                            hud.dismiss();
                                            if (canLogin) {
                                                hideAndShowLoginView(true);
                                            }
                                        }
                                    }
                                });
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Builds the shared OkHttp client for EasyHttp. A CookiesManager jar stores the server's
     * session cookies so that syncCookie can copy them later. A logging interceptor is added only
     * when logcat is enabled in the SDK config.
     */
    private void initHttpConfig() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        CookiesManager cookiesManager = new CookiesManager();
        builder.cookieJar(cookiesManager);
        if (AppSDK.getInstance().getAppSDKConfig().isEnabledLogcat) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        // A short-lived WebView is created only to read the system's default user agent, and then
        // destroyed. Every request then sends that agent with " SelbezaApk/h5app" appended.
        WebView webView = new WebView(AppSDK.getInstance().getActContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String mLastAgent = settings.getUserAgentString();
        webView.destroy();
        // Failed requests are retried once after 1000 ms, against the H5 server from
        // RequestServerManager.
        EasyConfig.with(builder.build())
                .setCookiesManager(cookiesManager)
                // 设置服务器配置
                .setServer(RequestServerManager.getInstance().getH5Server())
                // 设置请求处理策略
                .setHandler(new DefaultRequestHandler(this))
                // 设置请求重试次数
                .setRetryCount(1)
                // 设置请求重试时间
                .setRetryTime(1000L)
                .addHeader("User-Agent", mLastAgent + " SelbezaApk/h5app")
                .into();
    }

    private void setListener() {
        // If the agreement is not ticked, the consent dialog opens instead of logging in. The
        // button is disabled before login starts so that a second tap can't begin a second login.
        loginBtn.setOnClickListener(view -> {
            if (!isCheck) {
                showAgreeDialog();
                return;
            }
            if (canLogin) {
                loginBtn.setEnabled(false);
                weiChatLogin();
            } else {
                Utils.showToast("请重新启动应用");
            }
        });
        // Opens a fresh notice dialog on each tap and dismisses any one still showing, so they
        // never stack.
        ageView.setOnClickListener(view -> {
            //防沉迷公示
            if (noticeDialog != null) {
                noticeDialog.dismiss();
                noticeDialog = null;
            }
            noticeDialog = new NoticeDialog(LaunchActivity.this);
            noticeDialog.show();
        });
    }

    /**
     * 授权登录
     */
    private void weiChatLogin() {
        // Disables the login button again here because this method is also called directly from
        // the update-check callback. If isLogin is already true, the button stays disabled and
        // nothing else happens.
        loginBtn.setEnabled(false);
        if (!isLogin) {
            String url = Utils.getObjectByKey(LOGIN_URL, String.class);
            if (url == null) {
                loginRequestUrl();
            } else {
                loginByUrl(url);
            }
        }
    }

    /**
     * Asks the server whether the cached entry URL is still valid for this game. Only a data value
     * of exactly "success" counts as valid. Any other answer, and any failed request, falls back
     * to a full SDK login through loginRequestUrl.
     */
    private void loginByUrl(String url) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("gameUrl", url);
        requestMap.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        EasyHttp.post(this).api(new LoginCheckApi()).json(requestMap).request(new OnHttpListener<H5AppData>() {

            @Override
            public void onSucceed(H5AppData result) {
                if (result != null) {
                    if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                        if (result.getData().equals("success")) {
                            isLogin = true;
                            syncCookie();
                            boolean isReal = SpUtils.getBoolean(LaunchActivity.this, KEY_REAL_NAME, false);
                            // A cached real-name flag goes straight to MainActivity with the
                            // stored id and birthday. Without the flag, the stored id, time and
                            // sign are used to run real-name verification first.
                            if (isReal) {
                                String unique = SpUtils.getString(LaunchActivity.this, KEY_UNIQUE_ID);
                                String bir = SpUtils.getString(LaunchActivity.this, KEY_BIRTHDAY);
                                jumpToMain(url, unique, bir);
                            } else {
                                String unique = SpUtils.getString(LaunchActivity.this, KEY_UNIQUE_ID);
                                String bir = SpUtils.getString(LaunchActivity.this, KEY_BIRTHDAY);
                                String time = SpUtils.getString(LaunchActivity.this, KEY_TIME);
                                String sign = SpUtils.getString(LaunchActivity.this, KEY_SIGN);
                                showRealNameDia(unique, time, sign);
                            }
                        } else {
                            loginRequestUrl();
                        }
                    } else {
                        loginRequestUrl();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                loginRequestUrl();
            }
        });

    }

    /**
     * Opens the SDK login dialog and sends what it returns to the login API. The fields sent
     * depend on the "tp" type: an access token and open id, an auth code, a one-key ticket, or a
     * phone number with SMS code. A missing or unknown type sends only the channel and the game
     * id.
     */
    private void loginRequestUrl() {
        SDKBridge.wechatLogin(new ActionCallback() {
            @Override
            public void onActionCallback(Action act) {
                if (act.meta != null && act.meta.errCode == 0) {
                    if (act.extra != null) {
                        Map<String, Object> extra = act.extra;
                        Map<String, Object> req = new HashMap<>();
                        String tp = SafeMap.transformTo(extra, "tp", null);

                        if (tp != null && tp.equals("app-qq")) {
                            String qqOpenId = SafeMap.transformTo(extra, "qqOpenId", null);
                            String accessToken = SafeMap.transformTo(extra, "qqAccessToken", null);
                            req.put("qqOpenId", qqOpenId);
                            req.put("qqAccessToken", accessToken);
                        } else if (tp != null && tp.equals("app-we")) {
                            String code = SafeMap.transformTo(extra, "code", null);
                            req.put("code", code);
                        } else if (tp != null && tp.equals("app-one-key-mobile")) {
                            String ticket = SafeMap.transformTo(extra, "ticket", null);
                            // The ticket and the phone plus SMS code are added only when present.
                            // The openId/token and the code keys are always added, even when their
                            // value is null.
                            if (ticket != null) {
                                req.put("ticket", ticket);
                            }
                        } else if (tp != null && tp.equals("app-mobile")) {
                            String phoneNumber = SafeMap.transformTo(extra, "phoneNumber", null);
                            String smsCode = SafeMap.transformTo(extra, "smsCode", null);
                            if (phoneNumber != null && smsCode != null) {
                                req.put("mobile", phoneNumber);
                                req.put("smsCaptcha", smsCode);
                            }
                        }

                        // Channel and gameId go into every login request, whatever the login type.
                        req.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
                        req.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                        String json = Utils.mapToJson(req);
                        EasyHttp.post(LaunchActivity.this).json(json)
                                .api(new LoginApi())
                                .request(new OnHttpListener<WeiXinLoginData>() {
                                    @Override
                                    public void onSucceed(WeiXinLoginData loginData) {
                                        if (loginData != null) {
                                            if (loginData.getMeta().getErrCode() == 0) {
                                                if (loginData.getData() != null) {
                                                    // The entry URL, user id, time and sign are saved
                                                    // before the real-name check runs. A later launch,
                                                    // or the real-name retry path in loginByUrl, can
                                                    // then reuse them without logging in again.
                                                    Utils.setObjectByKey(LOGIN_URL, loginData.getData().getEntryUrl());
                                                    getSharedPreferences(SpUtils.PREFERENCE_NAME, MODE_PRIVATE)
                                                            .edit()
                                                            .putString(KEY_UNIQUE_ID, loginData.getData().getUniqueId())
                                                            .putString(KEY_TIME, loginData.getData().getTime())
                                                            .putString(KEY_SIGN, loginData.getData().getSign())
                                                            .apply();
                                                    // The session cookies the login response set are
                                                    // copied into the web cookie store before the game
                                                    // page can load.
                                                    syncCookie();
                                                    isLogin = true;
                                                    SDKBridge.closeLoginDialog();
                                                    // Checks real-name status with the values the login
                                                    // call returned. If verified, the birthday is saved
                                                    // and MainActivity opens. If the identity is not yet
                                                    // recorded, the verification dialog opens. Any other
                                                    // result resets the login state.
                                                    EasyHttp.get(LaunchActivity.this)
                                                            .api(new RealNameCheckApi()
                                                                    .setGameId(AppSDK.getInstance().getAppSDKConfig().GameID)
                                                                    .setUniqueId(loginData.getData().getUniqueId())
                                                                    .setTime(loginData.getData().getTime())
                                                                    .setSign(loginData.getData().getSign()))
                                                            .request(new OnHttpListener<HttpData<FkRealNameBean>>() {

                                                                @Override
                                                                public void onSucceed(HttpData<FkRealNameBean> result) {
                                                                    if (result != null && result.getMeta() != null) {
                                                                        if (result.getMeta().getErrCode() == 0) {
                                                                            SpUtils.putString(LaunchActivity.this, KEY_BIRTHDAY, result.getData().getBirthday());
                                                                            SpUtils.putBoolean(LaunchActivity.this, KEY_REAL_NAME, true);
                                                                            jumpToMain(loginData.getData().getEntryUrl(), loginData.getData().getUniqueId(), result.getData().getBirthday());
                                                                        } else if (result.getMeta().getErrCode() == 20056) {//您的实名信息还未录入，请先完成实名认证
                                                                            // The time and sign passed on here come from this
                                                                            // login response, not from preferences.
                                                                            showRealNameDia(loginData.getData().getUniqueId(), loginData.getData().getTime(), loginData.getData().getSign());
                                                                        } else {
                                                                            // Any other server code shows the server's message
                                                                            // and resets the login state so the user can try
                                                                            // again.
                                                                            Utils.showToast(result.getMeta().getMessage());
                                                                            isLogin = false;
                                                                            hideAndShowLoginView(true);
                                                                            loginBtn.setEnabled(true);
                                                                        }
                                                                    } else {
                                                                        Utils.showToast("登录授权失败, 请稍后重试 1");
                                                                        isLogin = false;
                                                                        hideAndShowLoginView(true);
                                                                        loginBtn.setEnabled(true);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail(Exception e) {
                                                                    e.printStackTrace();
                                                                    isLogin = false;
                                                                    hideAndShowLoginView(true);
                                                                    loginBtn.setEnabled(true);
                                                                }
                                                            });
                                                }
                                            } else {
                                                Utils.showToast(loginData.getMeta().getErrMsg());
                                                hideAndShowLoginView(true);
                                                loginBtn.setEnabled(true);
                                            }
                                        } else {
                                            Utils.showToast("登录授权失败, 请稍后重试 2");
                                            hideAndShowLoginView(true);
                                            loginBtn.setEnabled(true);
                                        }
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                        Utils.showToast("登录授权失败, 请稍后重试 3");
                                        hideAndShowLoginView(true);
                                        loginBtn.setEnabled(true);
                                    }
                                });
                    }
                } else {
                    // A failed or cancelled SDK login just brings back the login button. No
                    // request is sent.
                    hideAndShowLoginView(true);
                    loginBtn.setEnabled(true);
                }
            }
        });
    }

    //获取Cookie，同步到X5内核
    private void syncCookie() {
        // Copies each OkHttp cookie into the QbSdk cookie store as "name=value" under its own
        // domain. For example, a cookie named sid with value abc becomes setCookie(domain,
        // "sid=abc").
        ArrayList<Cookie> cookies = EasyConfig.getInstance().getCookiesManager().getCookies();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // With no cookies, nothing is copied, but the store is still told to accept cookies and is
        // flushed.
        if (cookies != null && cookies.size() > 0) {
            if (cookies.size() == 1) {
                Cookie cookie = cookies.get(0);
                cookieManager.setCookie(cookie.domain(), cookie.name() + "=" + cookie.value());
            } else {
                for (Cookie cookie : cookies) {
                    cookieManager.setCookie(cookie.domain(), cookie.name() + "=" + cookie.value());
                }
            }
        }
        // flush writes the cookies to storage so the WebView in MainActivity can see them.
        cookieManager.flush();
    }

    /**
     * @param uniqueId 游戏内的用户唯一标识
     * @param time     时间戳
     * @param sign     签名
     */
    private void showRealNameDia(String uniqueId, String time, String sign) {
        // Opens the SDK real-name dialog. On success, the real-name flag and the returned birthday
        // (an empty string if absent) are saved, and MainActivity opens with the cached entry URL.
        // Any failure resets the login state and shows the SDK's message.
        SDKBridge.showRealName(true, uniqueId, time, sign, new ActionCallback() {
            @Override
            public void onActionCallback(Action act) {
                if (act.meta != null && act.meta.errCode == 0) {
                    Map<String, Object> map = act.extra;
                    String birthday = SafeMap.transformTo(map, "birthday", "");
                    SpUtils.putBoolean(LaunchActivity.this, KEY_REAL_NAME, true);
                    SpUtils.putString(LaunchActivity.this, KEY_BIRTHDAY, birthday);
                    String url = Utils.getObjectByKey(LOGIN_URL, String.class);
                    jumpToMain(url, uniqueId, birthday);
                } else {
                    if (act.meta != null) Toast.makeText(LaunchActivity.this, act.meta.errMsg, Toast.LENGTH_LONG).show();
                    isLogin = false;
                    hideAndShowLoginView(true);
                    loginBtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * Builds the consent text with the two bracketed titles made tappable and blue. Each title
     * opens its policy page in WebBrowser.
     */
    private SpannableString getClickableSpan() {
        SpannableString spanableInfo = new SpannableString("    亲爱的用户，欢迎来到咸鱼之王！我们根据最新的监管要求更新咸鱼之王的《服务协议》和《隐私政策》（点击查看全部），特向您说明如下：\n1.为保障服务所需，我们会申请系统权限收集您的手机设备信息用于信息推送和安全风控，并申请存储权限用于下载声音、缓存相关文件\n2.您可以查询、更正、删除您的个人信息，我们提供账户注销渠道。");
        String serve = "《服务协议》";
        String privacy = "《隐私政策》";
        // indexOf finds the first place the title appears, and end adds the title's length, which
        // is 6 characters here. If the title were not in the text, start would be -1 and setSpan
        // would throw.
        int start = spanableInfo.toString().indexOf(serve);
        int end = start + serve.length();
        // NEW_TASK is set on the intent so the browser can start from the span's click handler.
        spanableInfo.setSpan(new ClickableSpan() {//设置部分文字点击事件
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LaunchActivity.this, WebBrowser.class);
                String url = "https://app.example/gmv2-user-policy/#/?gameId=YOUR_POLICY_GAME_ID";
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same pair of spans, a click span and a blue colour span, is applied over the range
        // of the privacy title.
        start = spanableInfo.toString().indexOf(privacy);
        end = start + privacy.length();

        spanableInfo.setSpan(new ClickableSpan() {//设置部分文字点击事件
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LaunchActivity.this, WebBrowser.class);
                String url = "https://app.example/gmv2-privacy-policy/#/?gameId=YOUR_POLICY_GAME_ID";
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanableInfo;
    }

    /**
     * Hands the entry URL, birthday and user id to MainActivity, then finishes this activity so
     * that Back does not return to the login screen.
     */
    private void jumpToMain(String url, String unique, String bir) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("key_birthday", bir);
        intent.putExtra("key_uniqueid", unique);
        startActivity(intent);
        loginBtn.setEnabled(true);
        finish();
    }

    /**
     * Portrait mode is requested again on every resume, and each lifecycle event is passed on to
     * AppSDK.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setOrientation();
        AppSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSDK.getInstance().onDestroy();
    }

    /**
     * Activity results and permission results are passed on to AppSDK so the SDK's login and
     * permission screens get their answers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Replaces the stored intent so any later getIntent() returns the newest one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    /**
     * Keeps three things equal: the checkbox image, the isCheck field and checkView's Boolean tag.
     * It also saves the state under "check". Nothing happens while checkView is still unbound.
     */
    public void setAgreeCheck(boolean checkStatus) {
        if (checkView != null) {
            checkView.setTag(checkStatus);
            if (checkStatus) {
                checkView.setImageResource(R.drawable.checked);
                isCheck = true;
            } else {
                checkView.setImageResource(R.drawable.uncheck);
                isCheck = false;
            }
            SpUtils.putBoolean(this, "check", isCheck);
        }
    }

    /**
     * Flips the state stored in the view's tag. A tag that is missing or not a Boolean is ignored.
     */
    private void setCheckAgreement(View view) {
        Object object = view.getTag();
        if (object instanceof Boolean) {
            setAgreeCheck(!((Boolean) object));
        }
    }

    /**
     * Tapping either the checkbox or its label toggles the checkbox, because both calls read
     * checkView's tag. The two policy links each open their own page.
     */
    private final View.OnClickListener listenerCallback = view -> {
        int id = view.getId();
        if (id == R.id.checkView || id == R.id.textView) {
            setCheckAgreement(checkView);
        } else if (id == R.id.userAgreement) {
            showUserAgreement();
        } else if (id == R.id.privacyAgreement) {
            showPrivacyAgreement();
        }
    };

    /**
     * GameID is read at tap time, and the page opens from AppSDK's activity context, which
     * onCreate set to this activity.
     */
    private void showUserAgreement() {
        String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        String gameUserAgreement = "https://app.example/gmv2-user-policy/#/?gameId=" + gameId;
        Intent it = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        it.putExtra("url", gameUserAgreement);
        AppSDK.getInstance().getActContext().startActivity(it);
    }

    /**
     * Same as showUserAgreement, but opens the privacy-policy page.
     */
    private void showPrivacyAgreement() {
        String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        String gameUserAgreement = "https://app.example/gmv2-privacy-policy/#/?gameId=" + gameId;
        Intent it = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        it.putExtra("url", gameUserAgreement);
        AppSDK.getInstance().getActContext().startActivity(it);
    }

    /**
     * Showing the login view always clears the agreement tick, so the user has to tick it again
     * each time. Hiding uses INVISIBLE, so the layout keeps its space.
     */
    private void hideAndShowLoginView(boolean shown) {
        // If the button is already visible, the method returns early. Repeated show calls
        // therefore don't clear a tick the user has just set.
        if (shown && loginBtn.getVisibility() == View.VISIBLE) return;
        int visible = View.VISIBLE;

        if (shown) {
            SpUtils.putBoolean(this, "check", false);
            isCheck = false;
            checkView.setTag(false);
            setAgreeCheck(false);
        } else {
            visible = View.INVISIBLE;
        }
        loginBtn.setVisibility(visible);
        agreement_layout.setVisibility(visible);
    }

    /**
     * Unlike the first-launch dialog, disagreeing here only closes the dialog. Agreeing ticks the
     * checkbox, but the user must still tap login again.
     */
    private void showAgreeDialog() {
        if (spannableAgreeDialog != null) {
            spannableAgreeDialog.dismiss();
        }
        spannableAgreeDialog = new SpannableAgreeDialog(
                this,
                view -> {
                    if (view.getId() == R.id.disagreeBtn) {
                        if (spannableAgreeDialog != null) {
                            spannableAgreeDialog.dismiss();
                        }
                    } else if (view.getId() == R.id.agreeBtn) {
                        SpUtils.putBoolean(this, "check", true);
                        setAgreeCheck(true);
                        if (spannableAgreeDialog != null) {
                            spannableAgreeDialog.dismiss();
                        }
                    }
                },
                R.layout.agree_dialog_hdll);
        spannableAgreeDialog.show();
    }
}
