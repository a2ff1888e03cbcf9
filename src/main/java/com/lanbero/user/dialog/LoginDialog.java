/*
 * Shows a login dialog whose body depends on a login type: an SMS phone form for "app-mobile" or
 * "app-one-key-mobile", or a one-button panel for "app-we", "app-qq" or "app-visitor", with a row
 * of other login choices and an agreement checkbox. onCreate runs initView, which builds the views
 * and wires three click listeners. The login buttons first check the agreement state, kept as a
 * Boolean in checkView's tag and copied into the login config, and show AgreementDialog while it
 * is not accepted. The SMS form requests a code, runs a per-second countdown on a Handler, then
 * either logs in through UserLogin.codeLogin or returns phone and code as a success reply. The
 * other choices send a reply action to the native side, start visitor login, or dispatch a new
 * one-key dialog action, using the triggering Action to pick H5-suffixed names and the reply tag.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.H5AppData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.UserLogin;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dialog is meant to be shown once per construction, because onCreate builds its whole view
 * tree from the fields set in the constructor.
 */
public class LoginDialog extends Dialog {

    private static final String TAG = "Dialog";
    /**
     * The login type that picks the body layout in initView; initOtherLogin also uses it to leave
     * that type out of the row of other choices.
     */
    private String dialogType;
    private LinearLayout loginBtnLayout;
    /**
     * Holds the four slots item1 to item4 in that order. initOtherLogin indexes it by position in
     * the configured login order, so slot i shows the i-th configured type.
     */
    private final ArrayList<ImageView> otherLoginItem = new ArrayList<>();
    private ImageView backImage = null;
    private ImageView closeImg = null;
    private FrameLayout frameLayout = null;
    private ImageView item1 = null;
    private ImageView item2 = null;
    private ImageView item3 = null;
    private ImageView item4 = null;
    private ConstraintLayout agreement_layout = null;
    private ImageView checkView = null;
    private TextView userAgreement = null;
    private TextView privacyAgreement = null;

    /**
     * The action that opened this dialog. Its action name decides between H5-suffixed and plain
     * reply names, and its tag addresses every reply sent from here.
     */
    private Action currentAction = null;

    private EditText phoneNumEdit;
    private EditText smsCode;
    private ImageView clearText;
    private TextView sendSmsCode;
    private TextView loginBtn;
    /**
     * Drives the SMS countdown. A no-argument Handler is bound to the looper of the thread that
     * constructs the dialog, so ticks run on that thread.
     */
    private final Handler countDown = new Handler();

    /**
     * Last known length of the phone field. The text watcher updates it, and the countdown reads
     * it when it ends to decide whether the send button comes back enabled.
     */
    private int phoneNumLength = 0;
    /**
     * Seconds left before another code can be requested; 0 means no countdown is running, and
     * sendSmsCode does nothing while it is above 0.
     */
    private int count = 0;

    private View loginView = null;
    private View otherLayout = null;


    /**
     * The dialog uses the SDK's current activity context and DlgTheme; the given type goes through
     * LoginConfig before it is stored.
     */
    public LoginDialog(Action action, String DialogType) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        dialogType = LoginConfig.getLoginTypeFromConfig(DialogType);
        currentAction = action;
    }

    /**
     * Each tick lowers count by one and reposts itself one second later. Example with count 3: the
     * first run shows 2, then 1, then 0 one second apart, and the run after that takes the else
     * branch and restores the button.
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {

            if (count > 0) {
                count--;
                countDown.postDelayed(countDownRunnable, 1000);
                sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                sendSmsCode.setText(String.valueOf(count + "秒"));
            } else {
                // When the countdown ends, the button state depends on the phone length. Exactly
                // 11 re-enables sending, fewer greys it out, and any other length leaves it
                // disabled.
                if (phoneNumLength == 11 && count == 0) {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                } else if (phoneNumLength < 11) {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                }
            }
        }
    };

    /**
     * Handles the clear icon, the send-code button, a login button and the back arrow of the SMS
     * form. In this file the SMS login button is wired to loginClickListener, not to this
     * listener.
     */
    private final View.OnClickListener smsLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.clearText) {
                phoneNumEdit.setText("");
            } else if (view.getId() == R.id.sendSmsCode) {
                sendSmsCode();
            } else if (view.getId() == R.id.loginBtn) {
                smsCodeLogin();
            } else if (view.getId() == R.id.backImg) {
                HTLogUtils.htlogBackLogin(UserActionResponse.getInstance());
                showOnekeyLoginDlg();
                dismiss();
            }
        }
    };

    /**
     * Validates the phone, then asks the server for a code and starts the countdown only on a
     * reported success.
     */
    private void sendSmsCode() {
        // Blocks repeat requests while a countdown is active.
        if (count > 0) return;

        smsCode.setFocusable(true);
        smsCode.requestFocus();
        String phone = phoneNumEdit.getText().toString();
        // Only the length and the leading "1" are checked; the characters are not otherwise
        // validated here.
        if (!(phone.length() == 11) || !phone.startsWith("1")) {
            Utils.showToast("请输入正确的手机号码");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        // H5-triggered dialogs use the H5 request, which reports failure through an error code in
        // the body. Any other trigger sends accountNum and verifyCodeTp=login in a map.
        if(currentAction.action.equals("native-req-action-qq-login-code-h5")
                || currentAction.action.equals("user_login_show_dialog_h5"))
        {
            UserLogin.sendVerifyCodeH5App(phone, new OnHttpListener<H5AppData>() {
                @Override
                public void onSucceed(H5AppData result) {
                    // The countdown starts only when the response carries error code 0; a null
                    // result or any other code is shown as a send failure.
                    if (result != null && result.getMeta().getErrCode()==0) {
                        Utils.showToast("验证码发送成功");
                        // The countdown length comes from the login config, and the first tick is
                        // posted immediately, so the label changes right away.
                        count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                        countDown.post(countDownRunnable);
                        sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                    }
                    else {
                        Utils.showToast("验证码发送失败");
                    }
                }

                @Override
                public void onFail(Exception e) {
                    Utils.showToast("验证码发送失败");
                }
            });
        }
        else {
            map.put("accountNum", phone);
            map.put("verifyCodeTp", "login");
            UserLogin.sendVerifyCode(map, new OnHttpListener<HttpData<ResultData>>() {
                @Override
                public void onSucceed(HttpData<ResultData> result) {
                    // On this path any onSucceed counts as sent; the response body is not
                    // inspected before the countdown starts.
                    Utils.showToast("验证码发送成功");
                    count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                    countDown.post(countDownRunnable);
                    sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));

                }

                @Override
                public void onFail(Exception e) {
                    Utils.showToast("验证码发送失败");
                }
            });
        }
    }


    /**
     * Handles the main login button of each body layout. The button's tag holds the login type set
     * in loginViewInit or smsLoginViewInit, and btnLogin routes on it.
     */
    private final View.OnClickListener loginClickListener = view -> {
        if (getIsChecked()) {
            // Tapping Agree only ticks the checkbox and saves it to the config. The user must
            // press login again to go on.
            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });
            dlg.show();
        } else {
            btnLogin(view);
        }
    };


    /**
     * Routes the main button by its tag. Both SMS types lead to smsCodeLogin, "app-qq" and
     * "app-we" ask the native side for an auth code, and "app-visitor" starts visitor login. Every
     * branch but the SMS one closes the dialog.
     */
    private void btnLogin(View view) {

        // A missing or empty tag does nothing, and a tag matching none of the branches is ignored
        // as well.
        String tagType = (String) view.getTag();
        if (tagType == null || tagType.length() <= 0)
            return;

        if (tagType.equals("app-mobile") || tagType.equals("app-one-key-mobile")) {
            HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
            smsCodeLogin();
            Log.d("Dialog", "smsCodeLogin");
        } else if (tagType.equals("app-qq")) {
            HTLogUtils.htlogQqClick(UserActionResponse.getInstance());
            // UserLogin.isLoginDialogShow is set before the reply, so code reacting to the native
            // result can see that the login came from this dialog.
            UserLogin.isLoginDialogShow = true;
            if(currentAction != null) {
                // An H5 trigger gets the H5 reply name. With no current action, the reply goes
                // under Action.TAG_INTERNAL.
                if(currentAction.action.equals("native-req-action-qq-login-code-h5")
                        || currentAction.action.equals("user_login_show_dialog_h5"))
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code-h5", currentAction.getTag(), null);
                else
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", currentAction.getTag(), null);

            }
            else
                UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", Action.TAG_INTERNAL, null);
            dismiss();

        } else if (tagType.equals("app-we")) {

            HTLogUtils.htlogWechatClick(UserActionResponse.getInstance());
            UserLogin.isLoginDialogShow = true;
            if(currentAction != null) {
                if(currentAction.action.equals("native-req-action-qq-login-code-h5")
                        || currentAction.action.equals("user_login_show_dialog_h5"))
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode-h5", currentAction.getTag(), null);
                else
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", currentAction.getTag(), null);
            }
            else
                UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", Action.TAG_INTERNAL, null);
            dismiss();
        } else if (tagType.equals("app-visitor")) {
            HTLogUtils.htlogVisitorClick(UserActionResponse.getInstance());
            UserLogin.visitorLogin(currentAction);
            dismiss();
        }
    }


    /**
     * Returns true when the agreement is NOT accepted, so callers read true as "show the agreement
     * dialog first". Without a checkbox view, it returns true.
     */
    public boolean getIsChecked() {
        if (checkView != null) {
            // The tag must already be a Boolean here; initView sets it before any click listener
            // can call this.
            return !(boolean) checkView.getTag();
        }
        return true;
    }

    /**
     * Updates the tag and the icon together, then saves the value in the login config. A one-key
     * dialog opened later reads it back through agreeProtocol.
     */
    public void setAgreeCheck(boolean checked) {
        if (checkView != null) {
            checkView.setTag(checked);
            if (checked) {
                checkView.setImageResource(R.drawable.btn_checked);
            } else {
                checkView.setImageResource(R.drawable.btn_uncheck);
            }
            AppSDK.getInstance().getLoginConfig().setAgreeChecked(checked);

        }
    }


    /**
     * Checks the phone first, then the code, and stops at the first problem with a toast. A phone
     * must have 11 characters starting with "1", and the code must have exactly 4 characters.
     */
    private void smsCodeLogin() {
        String phone = phoneNumEdit.getText().toString();
        String code = smsCode.getText().toString();
        if (phone.length() == 0) {
            Utils.showToast("请输入手机号");
            return;
        }

        if (phone.length() != 11 || !phone.startsWith("1")) {
            Utils.showToast("手机号格式错误");
            return;
        }
        if (phone.startsWith("1")) {
            if (code.length() == 0) {
                Utils.showToast("请输入短信验证码");
                return;
            }

        // For "user_login_show_dialog_h5" no request is made. Phone and code go back in the
        // success reply to the requester, and the dialog stays open.
        if(currentAction != null && currentAction.action.equals("user_login_show_dialog_h5"))
        {
            if(code.length() != 4) {
                Utils.showToast("验证码位数错误");
                return;
            }
            Log.d(TAG, "currentAction =" + currentAction.action);
            HashMap<String, Object> map = new HashMap<>();
            map.put("tp", "app-mobile");
            map.put("phoneNumber", phone);
            map.put("smsCode", code);
            UserActionResponse.getInstance().replyActionSuccess(currentAction.action, currentAction.getTag(), map);
        }
        else {
            if (code.length() != 4) {
                Utils.showToast("验证码位数错误");
                return;
            }
            HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());

            HashMap<String, Object> map = new HashMap<>();
            map.put("mobile", phone);
            map.put("smsCode", code);
            map.put("tp", "app-mobile");
            // Any other trigger logs in directly with mobile, smsCode and tp=app-mobile.
            UserLogin.codeLogin(map, new OnHttpListener<HttpData<LoginData>>() {
                @Override
                public void onSucceed(HttpData<LoginData> result) {
                    if (result != null) {
                        // Login counts only with error code 0 and non-null data. A null result, or
                        // code 0 with no data, does nothing and leaves the dialog open.
                        if (result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                            LoginData loginData = result.getData();
                            if (loginData != null) {
                                HTLogUtils.htlogLoginSuccess("mobile", loginData.isNewUser, UserActionResponse.getInstance());
                                // The login is reported as "user_login_show_dialog" under the
                                // current action's tag and extra, whatever the original action
                                // name was.
                                Action action = new Action("user_login_show_dialog", currentAction.getTag(),currentAction.extra);
                                UserLogin.onUserLogin(action, result.getData());
                                dismiss();
                            }
                        } else {
                            // The server's message is shown only when one is present; a failure
                            // without a message leaves no feedback.
                            if (result.getMeta() != null && result.getMeta().getMessage() != null)
                                Utils.showToast(result.getMeta().getMessage());
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    HTLogUtils.htlogLoginFail("mobile", null, UserActionResponse.getInstance());
                    Utils.showToast("手机登录失败");
                }
            });
        }

        }

    }

    /**
     * Routes a tap on one of the other-login slots by the type that initOtherLogin stored in the
     * slot's tag.
     */
    private void otherLoginSwitch(View v) {
        String tag = (String) v.getTag();
        Log.d("Dialog", "TagType=" + tag);
        if (tag.equals("app-visitor"))
            otherVisitorLogin();
        else if (tag.equals("app-qq"))
            otherQQLogin();
        else if (tag.equals("app-we"))
            otherWechatLogin();
        else if (tag.equals("app-one-key-mobile"))
            otherOnekeyLogin();
    }

    /**
     * Unlike the other choices, this replaces the current dialog with the one-key dialog instead
     * of talking to the native side.
     */
    private void otherOnekeyLogin() {

        if (getIsChecked()) {
            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });
            dlg.show();
        } else {

            UserLogin.isLoginDialogShow = true;
            showOnekeyLoginDlg();
            dismiss();
        }
    }

    /**
     * Builds the settings for a new one-key dialog from the login config, including the saved
     * agreement state, and sends it to every registered response through ActionCenter. fromOnekey
     * is always false here.
     */
    private void showOnekeyLoginDlg()
    {
        HashMap<String, Object> data = new HashMap<>();
        data.put("dialogType","app-one-key-mobile");
        data.put("showOtherLogin",AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        data.put("agreeProtocol",AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        data.put("isHiddenClose",AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        data.put("fromOnekey",false);

        Action  action = null;
        // H5 triggers keep the H5 dialog action so later replies stay on the H5 names. With no
        // current action, TAG_INTERNAL is used.
        if(currentAction != null) {
            if (currentAction.action.equals("native-req-action-qq-login-code-h5")
                    || currentAction.action.equals("user_login_show_dialog_h5"))
                action = new Action("user_login_show_dialog_h5", currentAction.getTag(), data);
            else
                action = new Action("user_login_show_dialog", currentAction.getTag(), data);
        }
        else
            action = new Action("user_login_show_dialog", Action.TAG_INTERNAL, data);
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    /**
     * Requests the "app-we" auth code from the native side but leaves this dialog open, unlike
     * btnLogin's branch for the same type.
     */
    private void otherWechatLogin() {
        if (getIsChecked()) {
            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });
            dlg.show();
        } else {
            HTLogUtils.htlogWechatClick(UserActionResponse.getInstance());
            UserLogin.isLoginDialogShow = true;
            if(currentAction != null) {
                // Besides the two H5 names checked in btnLogin, "native-wx-getcode-h5" also
                // selects the H5 reply here.
                if(currentAction.action.equals("native-wx-getcode-h5")
                        || currentAction.action.equals("native-req-action-qq-login-code-h5")
                        || currentAction.action.equals("user_login_show_dialog_h5"))
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode-h5", currentAction.getTag(), null);
                else
                    UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", currentAction.getTag(), null);
            }
            else
                UserActionResponse.getInstance().replyActionToNative("native-wx-getcode", Action.TAG_INTERNAL, null);
        }
    }

    /**
     * Requests the "app-qq" auth code from the native side; this dialog stays open, unlike
     * btnLogin's "app-qq" branch.
     */
    private void otherQQLogin() {
        if (getIsChecked()) {
            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });
            dlg.show();
        } else {
            HTLogUtils.htlogQqClick(UserActionResponse.getInstance());
            UserLogin.isLoginDialogShow = true;
            if(currentAction != null) {
                if(currentAction.action.equals("native-req-action-qq-login-code-h5")
                        || currentAction.action.equals("user_login_show_dialog_h5"))
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code-h5", currentAction.getTag(), null);
                else
                    UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", currentAction.getTag(), null);
            }
            else
                UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code", Action.TAG_INTERNAL, null);
        }
    }

    /**
     * Starts visitor login only when a current action exists, but closes the dialog in either
     * case.
     */
    private void otherVisitorLogin() {
        if (getIsChecked()) {
            AgreementDialog dlg = new AgreementDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.Agree) {
                        setAgreeCheck(true);
                    }
                }
            });
            dlg.show();
        } else {
            HTLogUtils.htlogVisitorClick(UserActionResponse.getInstance());

            if(currentAction != null)
                UserLogin.visitorLogin(currentAction);
            dismiss();
        }

    }

    private void showPrivacyAgreement() {
        Log.d(TAG, "privacyAgreement");
        Intent mIntent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        mIntent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(mIntent);
    }

    private void showUserAgreement() {
        Intent mIntent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        mIntent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(mIntent);
        Log.d(TAG, "userAgreement");
    }

    /**
     * Flips the agreement checkbox. A tag that is not a Boolean leaves it unchanged.
     */
    private void setCheckAgreement(View v) {
        {
            Object obj = v.getTag();
            if (obj instanceof Boolean) {
                setAgreeCheck(!(Boolean) obj);
            }
        }
    }

    /**
     * Shared handler for the close icon, the four other-login slots, the checkbox and both
     * agreement links, chosen by view id. Each branch returns, so only one runs.
     */
    private final View.OnClickListener listenerCallback = view -> {

        int id = view.getId();
        if (id == com.lanbero.gamesdk.common.R.id.closeImg) {
            Log.d(TAG, "closeImg");
            HTLogUtils.htlogCloseLogin(UserActionResponse.getInstance());
            dismiss();
            return;
        }

        // Slot ids are compared against this module's R while the other ids come from the common
        // R.
        if (id == R.id.item1 || id == R.id.item2 || id == R.id.item3 || id == R.id.item4) {
            otherLoginSwitch(view);
            return;
        }

        if (id == com.lanbero.gamesdk.common.R.id.checkView) {
            setCheckAgreement(view);
            return;
        }

        if (id == com.lanbero.gamesdk.common.R.id.userAgreement) {
            showUserAgreement();
            return;
        }

        if (id == com.lanbero.gamesdk.common.R.id.privacyAgreement) {
            showPrivacyAgreement();
            return;
        }
    };


    /**
     * Counts back key events that reach the check below; it is reset to 0 each time the cancel is
     * reported.
     */
    int backEventCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);
        initView();
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only events with repeat count 0 are counted, so holding the key down adds
                // nothing more.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    backEventCount++;
                    Log.d(TAG, "Send Action back");
                    Log.d(TAG, "event.getRepeatCount()=" + event.getRepeatCount());
                    // every second back press reports the cancel to the native side
                    if(backEventCount>1)
                    {
                        UserActionResponse.getInstance().replyActionErrorToNative("native-start-onekey-auth-reply-h5", currentAction.getTag(), StrConst.CLOSE_DIALOG, StrUtils.getString(StrConst.CLOSE_DIALOG));
                        backEventCount =0;
                    }
                }
                // Returning false lets the dialog handle the key as usual, so whether back also
                // closes it depends on setCancelable in initView.
                return false;
            }
        });
    }

    /**
     * Resets state, reads the config to set close, other-login and agreement visibility, then
     * builds the body for dialogType and attaches it. The body has to be built after the back
     * arrow and slots are found, since smsLoginViewInit and initOtherLogin use them.
     */
    private void initView() {
        count = 0;
        otherLoginItem.clear();
        backImage = findViewById(com.lanbero.gamesdk.common.R.id.backImg);
        // The arrow starts hidden; only smsLoginViewInit can show it again.
        backImage.setVisibility(View.INVISIBLE);

        closeImg = findViewById(com.lanbero.gamesdk.common.R.id.closeImg);
        closeImg.setOnClickListener(listenerCallback);

        // Hiding the close icon also makes the dialog non-cancelable, so neither the icon nor the
        // default back handling can close it.
        if(AppSDK.getInstance().getLoginConfig().isDialogHiddenClose())
        {
            closeImg.setVisibility(View.GONE);
            setCancelable(false);
        }
        else {
            closeImg.setVisibility(View.VISIBLE);
            setCancelable(true);
        }



        frameLayout = findViewById(R.id.frameLayout);

        otherLayout  = findViewById(R.id.otherLogin);

        if(AppSDK.getInstance().getLoginConfig().isShowOtherLoginView()) {
            otherLayout.setVisibility(View.VISIBLE);

            item1 = findViewById(com.lanbero.gamesdk.common.R.id.item1);
            item1.setOnClickListener(listenerCallback);
            item1.setVisibility(View.GONE);

            item2 = findViewById(com.lanbero.gamesdk.common.R.id.item2);
            item2.setOnClickListener(listenerCallback);
            item2.setVisibility(View.GONE);

            item3 = findViewById(com.lanbero.gamesdk.common.R.id.item3);
            item3.setOnClickListener(listenerCallback);
            item3.setVisibility(View.GONE);

            item4 = findViewById(com.lanbero.gamesdk.common.R.id.item4);
            item4.setOnClickListener(listenerCallback);
            item4.setVisibility(View.GONE);

            otherLoginItem.add(item1);
            otherLoginItem.add(item2);
            otherLoginItem.add(item3);
            otherLoginItem.add(item4);

            // Runs only when the other-login row is shown; otherwise the slots stay unset and get
            // no listeners.
            initOtherLogin(dialogType);
        }
        else
            otherLayout.setVisibility(View.GONE);

        agreement_layout = findViewById(com.lanbero.gamesdk.common.R.id.agreement_layout);

        if(AppSDK.getInstance().getLoginConfig().isShowAgreement()) {
            agreement_layout.setVisibility(View.VISIBLE);
        }
        else {
            agreement_layout.setVisibility(View.INVISIBLE);

        }

        checkView = findViewById(com.lanbero.gamesdk.common.R.id.checkView);
        // The tag gets a Boolean before setAgreeCheck runs, so getIsChecked never sees a missing
        // tag once the view exists.
        checkView.setTag(AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        setAgreeCheck(AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        checkView.setOnClickListener(listenerCallback);

        userAgreement = findViewById(com.lanbero.gamesdk.common.R.id.userAgreement);
        userAgreement.setText("《用户协议》");
        userAgreement.setOnClickListener(listenerCallback);

        privacyAgreement = findViewById(com.lanbero.gamesdk.common.R.id.privacyAgreement);
        privacyAgreement.setText("《隐私条款》");
        privacyAgreement.setOnClickListener(listenerCallback);

        // A type matching no branch leaves loginView null, and addLoginViewToDialog then adds
        // nothing.
        if (dialogType.equals("app-one-key-mobile")) {
            smsLoginViewInit("app-one-key-mobile");

        } else if (dialogType.equals("app-mobile")) {
            // A plain SMS dialog always hides the back arrow, and this setting also stays in the
            // shared config for later dialogs.
            AppSDK.getInstance().getLoginConfig().setShowBack(false);
            smsLoginViewInit("app-mobile");

        } else if (dialogType.equals("app-we")) {
            loginViewInit(R.layout.wechat_layout, "app-we");

        } else if (dialogType.equals("app-qq")) {
            loginViewInit(R.layout.qq_layout, "app-qq");

        } else if (dialogType.equals("app-visitor")) {
            loginViewInit(R.layout.vistor_layout, "app-visitor");
        }

        // Runs last, after one of the branches above has inflated loginView.
        addLoginViewToDialog();
    }

    /**
     * Adds the inflated body so it fills frameLayout.
     */
    private void addLoginViewToDialog() {

        if (loginView != null) {
            FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            loginView.setLayoutParams(editParams);
            frameLayout.addView(loginView);
        }
    }

    /**
     * The button is read as a LinearLayout from the inflated layout, and its tag carries the type
     * for btnLogin.
     */
    private void loginViewInit(int layoutResId, String dialogType) {
        loginView = View.inflate(getContext(), layoutResId, null);
        loginBtnLayout = loginView.findViewById(R.id.loginBtn);
        loginBtnLayout.setTag(dialogType);
        loginBtnLayout.setOnClickListener(loginClickListener);
    }


    /**
     * Inflates the shared phone form and resets its state. The send button starts disabled until
     * the text watcher sees an 11-character number.
     */
    private void smsLoginViewInit(String dialogType) {
        loginView = View.inflate(getContext(), com.lanbero.gamesdk.common.R.layout.phone_number_layout, null);

        // The back arrow follows the config's showBack flag; initView clears it for "app-mobile"
        // before calling here.
        if(AppSDK.getInstance().getLoginConfig().isShowBack())
            backImage.setVisibility(View.VISIBLE);
        else
            backImage.setVisibility(View.INVISIBLE);

        backImage.setOnClickListener(smsLoginClickListener);

        phoneNumEdit = loginView.findViewById(R.id.phoneNumEdit);

        phoneNumLength = 0;
        smsCode = loginView.findViewById(R.id.smsCode);

        clearText = loginView.findViewById(R.id.clearText);
        clearText.setVisibility(View.GONE);

        sendSmsCode = loginView.findViewById(R.id.sendSmsCode);
        loginBtn = loginView.findViewById(R.id.loginBtn);
        loginBtn.setTag(dialogType);

        clearText.setOnClickListener(smsLoginClickListener);
        sendSmsCode.setOnClickListener(smsLoginClickListener);

        sendSmsCode.setText("获取");
        sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
        sendSmsCode.setEnabled(false);
        loginBtn.setOnClickListener(loginClickListener);

        // After every edit, stores the new length and updates the send button and the clear icon.
        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneNumLength = phoneNumEdit.getText().length();

                Log.d(TAG, "TextLength=" + phoneNumLength);

                // While a countdown runs, count is above 0 and the button stays disabled even for
                // a full number. The countdown re-enables it at the end if the length is still 11.
                if (phoneNumLength == 11 && count == 0) {

                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                } else {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }
                if (phoneNumLength == 0) {

                    clearText.setVisibility(View.GONE);
                } else {
                    clearText.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Fills the other-login slots from the configured login order, by position.
     */
    private void initOtherLogin(String dialogType) {

        LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();
        if (loginConfig != null) {
            ArrayList<String> otherLoginSet = loginConfig.getLoginOrderConfig();
            for (int i = 0; i < otherLoginSet.size(); i++) {
                String loginType = otherLoginSet.get(i);
                // The dialog's own type is skipped, and its slot stays hidden. Example: order
                // [app-one-key-mobile, app-we, app-qq, app-visitor] with type app-we shows slots
                // 0, 2 and 3 and leaves slot 1 hidden.
                if (!loginType.equals(dialogType)) {

                    // Slot i follows config position i, so the order list is expected to hold at
                    // most four entries to match the four slots.
                    ImageView imageView = otherLoginItem.get(i);
                    imageView.setVisibility(View.VISIBLE);

                    imageView.setTag(loginType);
                    // A type without a case here still gets a visible, tagged slot but keeps
                    // whatever image the layout gave it.
                    switch (loginType) {
                        case "app-one-key-mobile":
                            imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                            break;
                        case "app-we":
                            imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.wechat_logo);
                            break;
                        case "app-qq":
                            imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.qq_logo);
                            break;
                        case "app-visitor":
                            imageView.setImageResource(com.lanbero.gamesdk.common.R.drawable.vistor_logo);
                            break;
                    }

                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }
    }
}
