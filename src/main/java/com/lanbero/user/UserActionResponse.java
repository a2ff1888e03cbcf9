/*
 * Routes user-account actions between callers and the native side. registerAction binds each
 * listed action name to the shared instance in ActionCenter. onAction handles requests by handing
 * them to UserLogin or forwarding them to native code. onNativeAction turns native replies into
 * login calls, dialog switches, or success and error replies under the request's name. The static
 * flag UserLogin.isLoginDialogShow links both directions: the QQ, WeChat and one-key requests
 * clear it, native-set-login-dialog-show actions set it, and the reply handlers read it to pick
 * between a toast and an error reply. Incoming tags are carried into every reply so callers can
 * match them.
 */
package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.dialog.BindingPhoneDialog;

import java.util.HashMap;
import java.util.Map;

public class UserActionResponse extends ActionResponse {

    public UserActionResponse() throws SingletonException {
    }

    private Action currentAction = null;

    @Override
    public void registerAction() {
        // Every name, both request and native-reply names, is bound to the same instance from
        // getInstance, so both onAction and onNativeAction are reached through this one object.
        UserActionResponse apiImpl = UserActionResponse.getInstance();
        ActionCenter.getInstance().addAction("user-visitorlogin", apiImpl);
        ActionCenter.getInstance().addAction("user-tokenlogin", apiImpl);
        ActionCenter.getInstance().addAction("user-codelogin", apiImpl);
        ActionCenter.getInstance().addAction("send_verify_code", apiImpl);
        ActionCenter.getInstance().addAction("user-logout", apiImpl);
        ActionCenter.getInstance().addAction("user_login_show_dialog", apiImpl);
        ActionCenter.getInstance().addAction("qq_login", apiImpl);
        ActionCenter.getInstance().addAction("wx-getcode", apiImpl);
        ActionCenter.getInstance().addAction("start_onekey_auth", apiImpl);
        ActionCenter.getInstance().addAction("user-getuserinfo", apiImpl);

        ActionCenter.getInstance().addAction("user-mobile-login", apiImpl);

        ActionCenter.getInstance().addAction("user_login_show_dialog_h5", apiImpl);
        ActionCenter.getInstance().addAction("close_login_dialog", apiImpl);

        ActionCenter.getInstance().addAction("binding_phone_dialog", apiImpl);

        ActionCenter.getInstance().addAction("native-reply-action-qq-login-code", apiImpl);
        ActionCenter.getInstance().addAction("native-reply-action-qq-login-code-h5", apiImpl);
        ActionCenter.getInstance().addAction("native-reply-wx-getcode", apiImpl);
        ActionCenter.getInstance().addAction("native-reply-start-onekey-auth", apiImpl);
        ActionCenter.getInstance().addAction("native-set-login-dialog-show", apiImpl);
        ActionCenter.getInstance().addAction("native-set-login-dialog-show-h5", apiImpl);
        ActionCenter.getInstance().addAction("native-user-visitorlogin", apiImpl);
        ActionCenter.getInstance().addAction("native-start-onekey-auth-reply-h5", apiImpl);
        ActionCenter.getInstance().addAction("native-reply-wx-getcode-h5", apiImpl);
    }

    /**
     * Any exception from the base-class lookup is swallowed and turned into null, so callers here
     * use the result without a check.
     */
    public static UserActionResponse getInstance() {
        try {
            return getInstance(UserActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAction(Action act) {
        // A switch on a String throws NullPointerException if act.action is null; names not listed
        // here are ignored without a reply.
        switch (act.action) {
            case "user-visitorlogin":
                UserLogin.handleVisitorLogin(act);
                break;
            case "user-tokenlogin":
                UserLogin.handleTokenLogin(act);
                break;
            case "user-logout":
                UserLogin.handleLogout(act);
                break;
            case "user-codelogin":
                UserLogin.handleCodeLogin(act);
                break;
            case "send_verify_code":
                UserLogin.handleSendVerifyCode(act);
                break;
            case "user_login_show_dialog":
                // The login-open log call runs before the dialog is shown, so it is recorded even
                // if showing fails.
                HTLogUtils.htlogOpenLogin(getInstance());
                UserLogin.handleShowLoginDialog(act);
                break;
            case "qq_login":
                // Clearing the flag before forwarding makes the later native reply for this
                // request end in an error reply or a login under "qq_login", not a toast. The
                // native request name differs from the reply name it is answered with.
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-req-action-qq-login-code", act.getTag(), act.extra);
                break;
            case "wx-getcode":
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-wx-getcode", act.getTag(), act.extra);
                break;
            case "start_onekey_auth":
                UserLogin.isLoginDialogShow = false;
                getInstance().replyActionToNative("native-start-onekey-auth", act.getTag(), act.extra);
                break;
            case "user-getuserinfo":
                // The user info is read back from storage under the key "userinfo"; a missing
                // entry is treated as not logged in and answered with the ERROR_NOT_LOGIN code and
                // its message.
                UserInfo info = Utils.getObjectByKey("userinfo", UserInfo.class);
                if (info != null) {
                    Map<String, Object> userInfo = Utils.objectToMap(info);
                    replyActionSuccess("user-getuserinfo", act.getTag(), userInfo);
                } else {
                    replyActionError("user-getuserinfo", act.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
                }
                break;
            case "user-mobile-login":
                // Mobile login is code login with "tp" forced to "app-mobile", overwriting any
                // value the caller sent; with a null extra the action passes through unchanged.
                if (act.extra != null) {
                    act.extra.put("tp", "app-mobile");
                }
                UserLogin.handleCodeLogin(act);
                break;
            case "user_login_show_dialog_h5":
                UserLogin.handleShowLoginDialogH5(act);
                break;
            case "close_login_dialog":
                UserLogin.closeLoginDialog(act);
                break;
            case "binding_phone_dialog":
                showBindingDialog(act);
                break;
        }
    }

    private void showBindingDialog(Action act) {
        BindingPhoneDialog dialog = new BindingPhoneDialog(act);
        dialog.show();
    }

    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            // A non-zero errCode is a failure; a null meta counts as success. On failure the user
            // sees a toast if the login dialog is up, otherwise the caller gets an error under
            // "qq_login".
            case "native-reply-action-qq-login-code": {
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoginDialogShow) {
                        Utils.showToast(act.meta.errMsg);
                    } else {
                        replyActionError("qq_login", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    // The same extra is sent to code login under the dialog's action name or the
                    // direct request's name, so the login result is reported to whichever of them
                    // started it.
                    Action createAction = UserLogin.isLoginDialogShow ?
                            new Action("user_login_show_dialog", act.getTag(), act.extra) :
                            new Action("qq_login", act.getTag(), act.extra);
                    UserLogin.handleCodeLogin(createAction);
                }
                break;
            }
            case "native-reply-action-qq-login-code-h5": {
                // The action is renamed before replying so the H5 dialog request gets the success
                // and the native extra. The current dialog is closed first.
                act.action = "user_login_show_dialog_h5";
                UserLogin.closeCurrentDialog();
                replyActionSuccess(act.action, act.tag, act.extra);
                break;
            }
            case "native-reply-wx-getcode": {
                // A null meta or errCode 0 counts as success, as for QQ.
                if (act.meta != null && act.meta.errCode != 0) {
                    if (UserLogin.isLoginDialogShow) {
                        Utils.showToast(act.meta.errMsg);
                    } else {
                        replyActionError("wx-getcode", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                } else {
                    Action createAction = UserLogin.isLoginDialogShow ?
                            new Action("user_login_show_dialog", act.getTag(), act.extra) :
                            new Action("wx-getcode", act.getTag(), act.extra);
                    // On success the native extra is returned as a "wx-getcode" success whether or
                    // not the dialog is shown; no code login is started here, unlike the QQ and
                    // one-key branches.
                    replyActionSuccess("wx-getcode", act.getTag(), act.extra);
                }
                break;
            }
            case "native-reply-start-onekey-auth": {
                // One-key success hands the native extra to code login, named as in the QQ branch.
                if (act.meta == null || act.meta.errCode == 0) {
                    Action createAction = UserLogin.isLoginDialogShow ?
                            new Action("user_login_show_dialog", act.getTag(), act.extra) :
                            new Action("start_onekey_auth", act.getTag(), act.extra);
                    UserLogin.handleCodeLogin(createAction);
                } else {
                    if (UserLogin.isLoginDialogShow) {
                        Log.d("TAG", "act.meta.errCode=" + act.meta.errCode);
                        // Only these two error codes switch the open dialog to mobile login; any
                        // other error while the dialog is shown is only logged, and no reply is
                        // sent.
                        if (act.meta.errCode == StrConst.ERROR_START_ONEKEY_AUTH
                                || act.meta.errCode == StrConst.ERROR_ONEKEY_INIT_SDK) {
                            // 切换为手机号登录弹窗
                            HashMap<String, Object> map = new HashMap<>();
                            // The new dialog copies the current login config for its other-login,
                            // agreement and close-button options, and fromOnekey marks that it
                            // came from a failed one-key attempt.
                            map.put("dialogType", "app-one-key-mobile");
                            map.put("fromOnekey", true);
                            map.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            map.put("agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
                            map.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            // 一键登录失败需要隐藏回退按钮
                            AppSDK.getInstance().getLoginConfig().setShowBack(false);
                            Action action = new Action("user_login_show_dialog", act.getTag(), map);
                            // The new dialog request goes back through ActionCenter, so it reaches
                            // onAction's "user_login_show_dialog" case like a caller's request.
                            ActionCenter.getInstance().dispatchActionToResponses(action);
                        }
                    } else {
                        replyActionError("start_onekey_auth", act.getTag(), act.meta.errCode, act.meta.errMsg);
                    }
                }
            }
            break;
            case "native-start-onekey-auth-reply-h5": {
                Log.d("TAG", "NATIVE_ACTION_ONEKEY_AUTH_REPLY_H5");
                // With a null meta nothing happens and no reply is sent, unlike the app branch,
                // where a null meta counts as success.
                if (act.meta != null) {
                    // Success, user cancel and dialog close are all passed back to the H5 dialog
                    // request, with meta kept, so the page can tell them apart by errCode.
                    if (act.meta.errCode == 0 || act.meta.errCode == StrConst.ERROR_ONEKEY_USER_CANCEL || act.meta.errCode == StrConst.CLOSE_DIALOG) {
                        Log.d("TAG", "SEND TO NATIVE");
                        act.action = "user_login_show_dialog_h5";
                        replyAction(act);
                    } else {
                        Log.d("TAG", "NOT");
                        if (UserLogin.isLoginDialogShow) {
                            Log.d("TAG", "act.meta.errCode=" + act.meta.errCode);
                            if (act.meta.errCode == StrConst.ERROR_START_ONEKEY_AUTH
                                    || act.meta.errCode == StrConst.ERROR_ONEKEY_INIT_SDK) {
                                // 切换为手机号登录弹窗
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("dialogType", "app-one-key-mobile");
                                map.put("fromOnekey", true);
                                // Unlike the app branch, showBack is also put in the map here,
                                // along with setting it in the shared config.
                                map.put("showBack", false);
                                map.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                                map.put("agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
                                map.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                                // 一键登录失败需要隐藏回退按钮
                                AppSDK.getInstance().getLoginConfig().setShowBack(false);
                                Action action = new Action("user_login_show_dialog_h5", act.getTag(), map);
                                ActionCenter.getInstance().dispatchActionToResponses(action);
                            }
                        } else {
                            replyActionError("start_onekey_auth", act.getTag(), act.meta.errCode, act.meta.errMsg);
                        }
                    }
                }
            }
            break;
            case "native-set-login-dialog-show":
            case "native-set-login-dialog-show-h5":
                // extra must be non-null here or this throws; a missing or non-Boolean
                // "dialogShow" leaves the flag as it was.
                Object dialogShow = act.extra.get("dialogShow");
                if (dialogShow instanceof Boolean) {
                    UserLogin.isLoginDialogShow = (boolean) dialogShow;
                }
                break;
            case "native-user-visitorlogin":
                // The native visitor-login request goes to UserLogin.visitorLogin rather than
                // handleVisitorLogin, which the "user-visitorlogin" request case uses.
                UserLogin.visitorLogin(act);
                break;
            case "native-reply-wx-getcode-h5": {
                // Handled like the QQ H5 reply: the action is renamed, the current dialog closed,
                // and the native extra returned as a success.
                act.action = "user_login_show_dialog_h5";
                UserLogin.closeCurrentDialog();
                replyActionSuccess(act.action, act.tag, act.extra);
                break;
            }

        }

    }

}
