/*
 * A modal dialog that binds a phone number through an SMS code, reusing the login layout with a
 * phone-number form inflated into it. Typing in the phone field updates phoneNumLength and the
 * state of the send button. Sending the code posts a JSON request and, on success, starts a
 * one-second countdown Runnable on a Handler that shares count with the click and text-change
 * code. Binding posts the phone and code with the stored uniqueId and sign. On success it reports
 * the held Action to UserActionResponse, stops the countdown and dismisses the dialog.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.request.BindPhoneSendVerifyCodeApi;
import com.lanbero.user.request.BindingPhoneApi;

import java.util.HashMap;
import java.util.Objects;

public class BindingPhoneDialog extends Dialog {


    private static final String TAG = "Dialog";
    private EditText phoneNumEdit;
    private EditText smsCode;
    private ImageView clearText;
    private TextView sendSmsCode;
    private TextView loginBtn;
    private ImageView backImage = null;
    private ImageView closeImg = null;
    private FrameLayout frameLayout = null;
    private ConstraintLayout agreement_layout = null;
    private Action currentAction = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * countdown runs on that thread.
     */
    private final Handler countDown = new Handler();
    /**
     * This is the last length seen by the text watcher. The countdown reads it at zero to choose
     * whether to re-enable the send button.
     */
    private int phoneNumLength = 0;
    /**
     * This holds the seconds left before another code may be sent. It is 0 when idle, and
     * sendSmsCode refuses to send while it is above 0.
     */
    private int count = 0;
    private View otherLayout = null;
    private View loginView = null;
    /**
     * This stays empty until onCreate reads it, along with mSign, from preferences.
     */
    String mUniqueId = "";
    private String mSign;
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // This re-posts itself every second until count reaches 0. For example, with count 60
            // the first run shows 59, and the run after count hits 0 restores the button.
            if (count > 0) {
                count--;
                countDown.postDelayed(countDownRunnable, 1000);
                sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                sendSmsCode.setText(String.valueOf(count + "秒"));
            } else if (phoneNumLength == 11 && count == 0) {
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


    };

    public BindingPhoneDialog(Action act) {
        // The dialog is built on the activity context held by AppSDK, using the DlgTheme style.
        // The Action is kept so it can be reported on a successful bind.
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        currentAction = act;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.clearText) {
                phoneNumEdit.setText("");
            } else if (view.getId() == R.id.sendSmsCode) {
                sendSmsCode();
            } else if (view.getId() == R.id.loginBtn) {
                smsCodeBindingPhone();
            }
        }
    };

    private void sendSmsCode() {
        // This guards against resending while the countdown runs. It disables the button and shows
        // a toast instead of posting.
        if (count > 0) {
            sendSmsCode.setEnabled(false);
            Utils.showToast("稍后再试!");
            return;
        }
        smsCode.setFocusable(true);
        smsCode.requestFocus();
        String phone = phoneNumEdit.getText().toString();
        // Only 11 characters starting with "1" are sent. Any other input returns without a request
        // or a message.
        if (phone.length() == 11 && phone.startsWith("1")){
            HashMap<String, Object> map = new HashMap<>(8);
            map.put("mobile", phone);
            map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            // The time is in whole seconds, since milliseconds are divided by 1000.
            map.put("time", System.currentTimeMillis() / 1000);
            map.put("uniqueId", mUniqueId);
            map.put("sign", mSign);
            String json = Utils.mapToJson(map);
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new BindPhoneSendVerifyCodeApi()).json(json)
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onSucceed(HttpData<String> result) {

                            Log.i(TAG, "onSucceed: =" + result.getMeta().getMessage());
                            if (result.getMeta().getErrCode() == 0) {
                                Utils.showToast("验证码发送成功");
                                // The countdown length comes from the login config. Posting the
                                // runnable right away shows the first tick without a one-second
                                // delay.
                                count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                                countDown.post(countDownRunnable);
                            } else {
                                Utils.showToast(result.getMeta().getMessage());
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            Utils.showToast("验证码发送失败" + e.toString());
                            // This leaves count at 0, so the button can be pressed again after a
                            // failure.
                            count = 0;
                        }
                    });

        }
    }

    /**
     * This checks the input in order: empty phone, phone format, empty code, then code length.
     * Only then does it post the bind request. For example, a 10-digit phone gets the format-error
     * toast, and a 6-digit code gets the length-error toast.
     */
    private void smsCodeBindingPhone() {
        String phone = phoneNumEdit.getText().toString();
        String code = smsCode.getText().toString();
        if (phone.length() == 0) {
            Utils.showToast("请输入手机号");
            return;
        }
        if (phone.length() == 11&& phone.startsWith("1")) {
            if (code.length() == 0) {
                Utils.showToast("请输入短信验证码");
                return;
            }
            // The code must be exactly 4 characters long.
            if (code.length() != 4) {
                Utils.showToast("验证码位数错误");
                return;
            }
            HashMap<String, Object> map = new HashMap<>(8);
            map.put("mobile", phone);
            map.put("smsCode", code);
            map.put("time", System.currentTimeMillis() / 1000);
            map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            map.put("uniqueId", mUniqueId);
            map.put("sign", mSign);
            String json = Utils.mapToJson(map);
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new BindingPhoneApi()).json(json)
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onSucceed(HttpData<String> result) {

                            Log.i(TAG, "onSucceed: =" + result.getMeta().getMessage());
                            if (result.getMeta().getErrCode() == 0) {

                                // This reports success for the held Action. It throws if
                                // UserActionResponse.getInstance() returns null.
                                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionSuccess(currentAction.action, currentAction.getTag());
                                // This removes pending ticks so the runnable stops updating views
                                // after the dismiss.
                                countDown.removeCallbacks(countDownRunnable);
                                dismiss();
                            } else {
                                Utils.showToast(result.getMeta().getMessage());
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            Utils.showToast("手机绑定失败:" + e.toString());
                        }
                    });

        } else {
            Utils.showToast("手机号格式错误");
        }
    }

    /**
     * The back key is swallowed. With outside touches also ignored, this class closes the dialog
     * only after a successful bind.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);
        initView();
        setCanceledOnTouchOutside(false);

        // These are read after initView. No request can start until the user taps a button, so
        // both values are loaded by then.
        mUniqueId = Utils.getPreString("unique");
        mSign = Utils.getPreString("keySign");
    }

    private void initView() {
        backImage = findViewById(com.lanbero.gamesdk.common.R.id.backImg);
        // The back icon, close icon and other-login area of the shared login layout are hidden,
        // since binding has no other path out.
        backImage.setVisibility(View.GONE);
        closeImg = findViewById(com.lanbero.gamesdk.common.R.id.closeImg);
        closeImg.setVisibility(View.GONE);
        frameLayout = findViewById(R.id.frameLayout);

        otherLayout = findViewById(R.id.otherLogin);
        otherLayout.setVisibility(View.GONE);

        agreement_layout = findViewById(com.lanbero.gamesdk.common.R.id.agreement_layout);
        // INVISIBLE hides the agreement but keeps its space in the layout.
        agreement_layout.setVisibility(View.INVISIBLE);

        // The phone form is inflated separately and later added into frameLayout, replacing the
        // login body of the shared layout.
        loginView = View.inflate(getContext(), com.lanbero.gamesdk.common.R.layout.phone_number_layout, null);

        phoneNumEdit = loginView.findViewById(R.id.phoneNumEdit);
        phoneNumLength = 0;
        smsCode = loginView.findViewById(R.id.smsCode);
        clearText = loginView.findViewById(R.id.clearText);
        clearText.setVisibility(View.GONE);
        sendSmsCode = loginView.findViewById(R.id.sendSmsCode);
        loginBtn = loginView.findViewById(R.id.loginBtn);

        loginBtn.setText("绑定手机号");

        clearText.setOnClickListener(clickListener);
        sendSmsCode.setOnClickListener(clickListener);

        sendSmsCode.setText("获取");
        sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
        // The send button starts disabled until the text watcher sees 11 characters.
        sendSmsCode.setEnabled(false);

        loginBtn.setOnClickListener(clickListener);

        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This mirrors the length into a field so the countdown runnable can read it after
                // a tick.
                phoneNumLength = phoneNumEdit.getText().length();
                Log.d(TAG, "TextLength=" + phoneNumLength);
                // The send button is enabled only for 11 characters with no countdown running.
                // During a countdown it stays disabled whatever the length.
                if (phoneNumLength == 11 && count == 0) {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                } else {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }
                // The clear icon shows only when there is text to clear.
                if (phoneNumLength == 0)
                    clearText.setVisibility(View.GONE);
                else
                    clearText.setVisibility(View.VISIBLE);
            }
        });

        // A value of -1 is MATCH_PARENT, so the form fills frameLayout in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        loginView.setLayoutParams(layoutParams);
        frameLayout.addView(loginView);

    }


}
