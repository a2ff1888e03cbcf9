/*
 * Runs the SDK's user login flows: code, token and visitor login, verification-code sending,
 * logout, and showing or closing the login dialog. Each handleX method takes an incoming Action,
 * sends a POST through EasyHttp, and answers on the Action's tag through UserActionResponse. Every
 * successful login goes through onUserLogin, which stores the token and user info, restarts the
 * heartbeat and may ask native code to show real-name authentication. Three static fields are
 * shared by all calls: isLoginDialogShow, which the dialog handlers set and the code-login
 * callbacks clear; currentDialog, which holds at most one open LoginDialog; and heartBeat, which
 * holds the latest heartbeat.
 */
package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.H5AppData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.dialog.LoginDialog;
import com.lanbero.user.request.H5AppSendVerifyCodeApi;
import com.lanbero.user.request.SendVerifyCodeApi;
import com.lanbero.user.request.TokenLoginApi;
import com.lanbero.user.request.UserLoginApi;

import java.util.HashMap;
import java.util.Map;

// 用户登录操作类
public class UserLogin {
    /**
     * Set to true by both show-dialog handlers and back to false only when a code login finishes.
     * While it is true, onUserLogin and the visitor flow show a toast on failure instead of
     * replying with an error, and a successful login closes the dialog.
     */
    public static boolean isLoginDialogShow;

    private static final String TAG = "UserLogin";
    /**
     * Replaced on each successful login and stopped on logout. It is shared by all login types, so
     * a second login stops the first heartbeat before starting a new one.
     */
    private static HeartBeat heartBeat;
    /**
     * Only one dialog is tracked. Each show path closes the old one before assigning a new one, so
     * a replaced dialog is dismissed rather than left open.
     */
    public static LoginDialog currentDialog;

    // 登录态关闭登录弹窗操作函数
    public static void closeLoginDialog(final Action act) {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        // 分发关闭一键登录弹窗的动作
        Action action = new Action("close_onekey_dlg", act.getTag());
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    /**
     * Code login driven by an Action. The login type used in the success and failure logs is taken
     * from the same extra map that is sent to the server. Both callbacks clear isLoginDialogShow
     * after replying, so a later failure in the visitor flow is reported as an error reply rather
     * than a toast.
     */
    public static void handleCodeLogin(final Action action) {
        Map<String, Object> extra = action.extra;

        String loginType = HTLogUtils.convertTpToLoginType(extra);
        codeLogin(extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                // An empty body is reported as ERROR_LOGIN_DATA here, before onUserLogin runs, so
                // its own null check is not reached from this path.
                if (result == null || result.getData() == null) {
                    HTLogUtils.htlogLoginFail(loginType, null, UserActionResponse.getInstance());
                    UserActionResponse.getInstance().replyActionError(action.action, action.getTag(),
                            StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                } else {
                    HTLogUtils.htlogLoginSuccess(loginType, result.getData().isNewUser, UserActionResponse.getInstance());
                    onUserLogin(action, result.getData());
                }
                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail(loginType, null, UserActionResponse.getInstance());
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(),
                        StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                isLoginDialogShow = false;
            }
        });
    }

    // 验证码登录操作函数
    public static void codeLogin(Map<String, Object> extra, final OnHttpListener<HttpData<LoginData>> httpListener) {
        // The common fields are written into the caller's extra map, which is therefore also
        // changed. A null extra gives null back, and then no request is sent and httpListener is
        // never called.
        Map<String, Object> postParams = getCommonParams(extra);
        if (postParams != null) {
            String jsonStr = Utils.mapToJson(postParams);
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new UserLoginApi(postParams))
                    .json(jsonStr)
                    .request(httpListener);
        }
    }


    // 客户端Token登录操作函数
    public static void handleTokenLogin(final Action action) {
        // A fresh map is used, so nothing from action.extra is sent except what onUserLogin later
        // reads through the rebuilt Action.
        Map<String, Object> postParams = getCommonParams();
        String token = Utils.getObjectByKey("token", String.class);
        // With no stored token, the handler replies with ERROR_TOKEN_EXPIRED at once and sends no
        // request.
        if (token == null) {
            UserActionResponse.getInstance().replyActionError("user-tokenlogin", action.getTag(),
                    StrConst.ERROR_TOKEN_EXPIRED, StrUtils.getString(StrConst.ERROR_TOKEN_EXPIRED));
            return;
        }
        postParams.put("token", token);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new TokenLoginApi(postParams))
                .json(postParams)
                .request(new OnHttpListener<HttpData<LoginData>>() {
                    @Override
                    public void onSucceed(HttpData<LoginData> result) {
                        if (result == null || result.getData() == null) {
                            UserActionResponse.getInstance().replyActionError("user-tokenlogin", action.getTag(),
                                    StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                        } else {
                            HTLogUtils.htlogLoginSuccess("token", result.getData().isNewUser, UserActionResponse.getInstance());
                            // The Action is rebuilt under the name user-tokenlogin so that
                            // onUserLogin replies under that name while keeping the caller's tag
                            // and extra.
                            onUserLogin(new Action("user-tokenlogin", action.getTag(), action.extra), result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        HTLogUtils.htlogLoginFail("token", null, UserActionResponse.getInstance());
                        UserActionResponse.getInstance().replyActionError("user-tokenlogin", action.getTag(),
                                StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                    }
                });
    }


    /**
     * Visitor login that always replies under user-visitorlogin, whether or not a login dialog is
     * open.
     */
    public static void handleVisitorLogin(final Action action) {
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result == null || result.getData() == null) {
                    UserActionResponse.getInstance().replyActionError("user-visitorlogin", action.getTag(),
                            StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                } else {
                    HTLogUtils.htlogLoginSuccess("tourist", result.getData().isNewUser, UserActionResponse.getInstance());
                    onUserLogin(new Action("user-visitorlogin", action.getTag(), action.extra), result.getData());
                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                UserActionResponse.getInstance().replyActionError("user-visitorlogin", action.getTag(),
                        StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
            }
        });
    }

    // 游客登录处理函数
    public static void visitorLogin(final Action action) {
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    // A body without data or userInfo gets no reply and no log in this callback.
                    if (loginData != null && loginData.userInfo != null) {
                        HTLogUtils.htlogLoginSuccess("tourist", loginData.isNewUser, UserActionResponse.getInstance());
                        onUserLogin(new Action("user_login_show_dialog", action.getTag(), action.extra), result.getData());
                        UserActionResponse.getInstance().replyAction("user_login_show_dialog", action.getTag(), Utils.objectToMap(loginData.userInfo));
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                // While the dialog is open, a failure is only shown as a toast, so the caller
                // receives no error reply.
                if (isLoginDialogShow) {
                    Utils.showToast("游客登录失败,请检查网络");
                } else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog",
                            action.getTag(), StrConst.ERROR_LOGIN_DATA,
                            StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
                }
            }
        });
    }


    // 游客登录请求函数
    public static void visitorLogin(final OnHttpListener<HttpData<LoginData>> httpListener) {
        // Only the common device and game fields plus the visitor tp value are sent, and the
        // request goes to the same UserLoginApi that code login uses.
        Map<String, Object> postParams = getCommonParams();

        postParams.put("tp", "app-visitor");
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new UserLoginApi(postParams))
                .json(postParams)
                .request(httpListener);
    }

    // 对post请求公共参数进行封装
    private static Map<String, Object> getCommonParams() {
        // Builds the common fields in a new HashMap, so the result is never null.
        return getCommonParams(new HashMap<>());
    }

    /**
     * Adds the shared fields to the given map and returns that same map, or null if the map was
     * null. channel and tongdunBlackBox are added only when configured, and oaId only when
     * isSupportOAID is set; existing entries with the same keys are overwritten.
     */
    private static Map<String, Object> getCommonParams(Map<String, Object> params) {
        if (params != null) {
            params.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            params.put("deviceId", Utils.getDeviceID());
            if (AppSDK.getInstance().getAppSDKConfig().Channel != null) {
                params.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            }
            params.put("androidId", String.valueOf(Utils.getAndroidID()));
            params.put("sysInfo", "{\"system\":\"Android\"}");

            // The SHA-1 fingerprint of the app's signing certificate is computed on every request
            // and sent as signPrint.
            SignCheck signCheck = new SignCheck();
            String sha1Fingerprint = signCheck.getCertificateSHA1Fingerprint();
            params.put("signPrint", sha1Fingerprint);
            if (AppSDK.getInstance().getAppSDKConfig().BlackBox != null) {
                params.put("tongdunBlackBox", AppSDK.getInstance().getAppSDKConfig().BlackBox);
            }
            if (AppSDK.getInstance().getAppSDKConfig().isSupportOAID) {
                params.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);
            }
        }
        return params;
    }

    // 处理登录结果：保存登录信息、回复动作并按需弹出实名认证
    public static void onUserLogin(final Action action, LoginData loginData) {
        // A missing body and a body that still needs login are reported the same way: a toast
        // while the dialog is open, otherwise an error reply on the Action's name and tag.
        if (loginData == null) {
            if (isLoginDialogShow) {
                Utils.showToast(StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
            } else {
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(),
                        StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
            }
            return;
        }
        if (loginData.needLogin || loginData.userInfo == null) {
            if (isLoginDialogShow) {
                Utils.showToast(StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
            } else {
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(),
                        StrConst.ERROR_LOGIN_DATA, StrUtils.getString(StrConst.ERROR_LOGIN_DATA));
            }
            return;
        }
        // The token and user info are stored before the success reply, so a receiver that reacts
        // to the reply can already read them. Logout removes the same two keys.
        Utils.setObjectByKey("token", loginData.token);
        Utils.setObjectByKey("userinfo", loginData.userInfo);
        // The converted UserInfo is used only to decide whether real-name authentication may be
        // prompted. The raw loginData.userInfo is what gets stored and replied.
        UserInfo userInfo = UserInfo.transFormToUserInfo(loginData.userInfo);
        UserActionResponse.getInstance().replyActionSuccess(action.action, action.getTag(), loginData.userInfo);
        Log.d(TAG, "登录Action = " + action.action);
        // Each login replaces the field with a new HeartBeat, so the running one is stopped first.
        if (heartBeat != null) {
            heartBeat.stopHeartBeat();
        }
        // pingDurationSec from the server response is passed directly as the heartbeat setting for
        // the new session.
        heartBeat = new HeartBeat(loginData.pingDurationSec);
        if (loginData.openRealName && userInfo != null) {
            Map<String, Object> params = new HashMap<>();
            // loginRealName 1 asks native code for the real-name screen with its close button
            // hidden, and 2 asks for it with the button shown. Any other value, or openRealName
            // being false, prompts nothing.
            if (loginData.loginRealName == 1) {
                params.put("isHiddenClose", true);
                UserActionResponse.getInstance().replyActionToNative("native-show-real-name-auth", action.getTag(), params);
            } else if (loginData.loginRealName == 2) {
                params.put("isHiddenClose", false);
                UserActionResponse.getInstance().replyActionToNative("native-show-real-name-auth", action.getTag(), params);
            }
        }
        // Only the dialog is closed here. isLoginDialogShow stays true, so later visitor failures
        // still show toasts until a code login clears it.
        if (isLoginDialogShow) {
            closeCurrentDialog();
        }
    }

    /**
     * Dismisses and forgets the tracked dialog without dispatching any action, unlike
     * closeLoginDialog. Calling it when nothing is open does nothing.
     */
    public static void closeCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public static void handleSendVerifyCode(final Action action) {
        Map<String, Object> extra = action.extra;

        sendVerifyCode(extra, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> result) {
                // The request counts as successful only when the meta is present and its error
                // code is 0. A null body, a missing meta, a non-zero code and a transport failure
                // all give the same ERROR_VERIFY_CODE_LOGIN reply.
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    if (meta == null || meta.getErrCode() != 0) {
                        UserActionResponse.getInstance().replyActionError("send_verify_code", action.getTag(),
                                StrConst.ERROR_VERIFY_CODE_LOGIN, StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
                    } else {
                        UserActionResponse.getInstance().replyActionSuccess("send_verify_code", action.getTag());
                    }
                } else {
                    UserActionResponse.getInstance().replyActionError("send_verify_code", action.getTag(),
                            StrConst.ERROR_VERIFY_CODE_LOGIN, StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
                }
            }

            @Override
            public void onFail(Exception e) {
                UserActionResponse.getInstance().replyActionError("send_verify_code", action.getTag(),
                        StrConst.ERROR_VERIFY_CODE_LOGIN, StrUtils.getString(StrConst.ERROR_VERIFY_CODE_LOGIN));
            }
        });
    }

    // 发送验证码函数
    public static void sendVerifyCode(Map<String, Object> data, OnHttpListener<HttpData<ResultData>> httpResultData) {
        // As in codeLogin, the common fields are written into the caller's map. Unlike codeLogin,
        // there is no null check before the request is sent.
        Map<String, Object> postParams = getCommonParams(data);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new SendVerifyCodeApi())
                .json(postParams)
                .request(httpResultData);
    }

    // H5APP 发送验证码
    public static void sendVerifyCodeH5App(String phone, OnHttpListener<H5AppData> httpResult) {
        // Only mobile and gameId are sent, without the common device fields, and mobile is left
        // out when phone is null.
        Map<String, Object> postParams = new HashMap<>();
        if (phone != null) {
            postParams.put("mobile", phone);
        }
        postParams.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new H5AppSendVerifyCodeApi())
                .json(postParams)
                .request(httpResult);
    }

    // 海岛征程发送验证码
    public static void sendVerifyCodeHaidao(Map<String, Object> params, OnHttpListener<HttpData<ResultData>> httpResultData) {
        // The caller's params are posted exactly as given to the same endpoint as
        // sendVerifyCodeH5App, but the response is read as HttpData<ResultData>.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new H5AppSendVerifyCodeApi())
                .json(params)
                .request(httpResultData);
    }

    public static void handleLogout(final Action action) {
        // 清除本地和停止心跳
        String dId = Utils.getDeviceID();
        // The stored user info must be read before it is removed below so that its uniqueId can go
        // into the logout notice. With no stored user, pId stays an empty string.
        UserInfo userinfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        String pId = "";
        if (userinfo != null) {
            pId = String.valueOf(userinfo.uniqueId);
        }
        Utils.removeObjectByKey("userinfo");
        Utils.removeObjectByKey("token");
        // The heartbeat is stopped but the field keeps the old object, so the next login calls
        // stopHeartBeat on it again before replacing it.
        if (heartBeat != null) {
            heartBeat.stopHeartBeat();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("dId", dId);
        params.put("pId", pId);

        // Native code is notified with the device and user ids before the caller receives its
        // success reply, and the logout log is sent last.
        UserActionResponse.getInstance().replyActionToNative("native-user-logout", action.getTag(), params);
        UserActionResponse.getInstance().replyActionSuccess(action.action, action.getTag(), null);
        // 上报登出事件
        HTLogUtils.htlogLogout(UserActionResponse.getInstance());
    }

    /**
     * Variant for H5 callers. Compared with handleShowLoginDialog, it also reads showBack,
     * showAgreement and isShowQQLogin, and it starts one-key auth under
     * native-start-onekey-auth-h5. Each read from extra supplies a default as its third argument;
     * the agreement default is the current LoginConfig value.
     */
    public static void handleShowLoginDialogH5(final Action action) {
        isLoginDialogShow = true;
        Map<String, Object> extra = action.extra;

        String dialogType = SafeMap.transformTo(extra, "dialogType", "");
        boolean fromOnekey = SafeMap.transformTo(extra, "fromOnekey", false);
        boolean dialogHiddenClose = SafeMap.transformTo(extra, "isHiddenClose", false);
        boolean agreeChecked = SafeMap.transformTo(extra, "agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        boolean showOtherLoginView = SafeMap.transformTo(extra, "showOtherLogin", true);
        boolean showBack = SafeMap.transformTo(extra, "showBack", false);
        boolean showAgreement = SafeMap.transformTo(extra, "showAgreement", true);
        boolean showQQLogin = SafeMap.transformTo(extra, "isShowQQLogin", true);


        // These settings are written to the shared LoginConfig before any dialog is built, so they
        // apply to the dialog opened below and stay in place for later dialogs.
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(dialogHiddenClose);
        AppSDK.getInstance().getLoginConfig().setAgreeChecked(agreeChecked);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLoginView);
        AppSDK.getInstance().getLoginConfig().setShowAgreement(showAgreement);
        AppSDK.getInstance().getLoginConfig().setShowQQLogin(showQQLogin);


        // For the one-key type, fromOnekey chooses between opening the dialog directly, which
        // replaces any open one, and handing off to native one-key auth. The hand-off leaves any
        // open dialog in place. showBack is applied only in this branch.
        if (dialogType.equals("app-one-key-mobile")) {
            if (fromOnekey) {
                closeCurrentDialog();
                AppSDK.getInstance().getLoginConfig().setShowBack(showBack);
                currentDialog = new LoginDialog(action, dialogType);
                currentDialog.show();
            } else {
                AppSDK.getInstance().getLoginConfig().setShowBack(showBack);
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth-h5", action.getTag(), extra);
            }
        } else {
            closeCurrentDialog();
            // Any other type is first resolved through the login config, so a type that resolves
            // to one-key login also goes to native auth. Here the open dialog is closed before
            // either outcome.
            String realLoginType = LoginConfig.getLoginTypeFromConfig(dialogType);
            if (realLoginType.equals("app-one-key-mobile")) {
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth-h5", action.getTag(), extra);
            } else {
                currentDialog = new LoginDialog(action, dialogType);
                currentDialog.show();
            }
        }
    }

    /**
     * Same routing as handleShowLoginDialogH5, but only the close, agreement and other-login
     * settings are applied, and the one-key hand-off uses native-start-onekey-auth.
     */
    public static void handleShowLoginDialog(final Action action) {
        isLoginDialogShow = true;
        Map<String, Object> extra = action.extra;

        String dialogType = SafeMap.transformTo(extra, "dialogType", "");
        boolean fromOnekey = SafeMap.transformTo(extra, "fromOnekey", false);
        boolean dialogHiddenClose = SafeMap.transformTo(extra, "isHiddenClose", false);
        boolean agreeChecked = SafeMap.transformTo(extra, "agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        boolean showOtherLoginView = SafeMap.transformTo(extra, "showOtherLogin", true);

        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(dialogHiddenClose);
        AppSDK.getInstance().getLoginConfig().setAgreeChecked(agreeChecked);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLoginView);


        // With the default empty dialogType, this check fails and the type is resolved through the
        // login config instead.
        if (dialogType.equals("app-one-key-mobile")) {
            if (fromOnekey) {
                closeCurrentDialog();
                currentDialog = new LoginDialog(action, dialogType);
                currentDialog.show();
            } else {
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth", action.getTag(), extra);
            }
        } else {
            closeCurrentDialog();
            String realLoginType = LoginConfig.getLoginTypeFromConfig(dialogType);
            if (realLoginType.equals("app-one-key-mobile")) {
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth", action.getTag(), extra);
            } else {
                currentDialog = new LoginDialog(action, dialogType);
                currentDialog.show();
            }
        }
    }
}
