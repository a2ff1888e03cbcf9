/*
 * Collects a player's name and ID number in a non-cancelable dialog, checks them locally, and
 * posts them for real-name verification, replying to the Action that opened it. The constructor
 * reads isHiddenClose from the action's extra. onCreate wires the close and submit buttons and
 * resets the ID field's border on every text change. On submit, an empty name or an ID failing
 * IDCard.IDCardValidate marks that field red and stops. Otherwise a JSON body built from the
 * action's extra and the SDK config is posted to VerificationApi or YLC_VerificationApi, chosen by
 * the extra's fromApp, and the HTTP callbacks reply with the birthday or with an error code.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.RealNameBean;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.IDCard;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;
import com.lanbero.realname.request.VerificationApi;
import com.lanbero.realname.request.YLC_VerificationApi;

import java.util.HashMap;

public class RealNameAuthDialog extends Dialog {
    private static final String TAG = "RealNameAuthDialog";
    private ImageView closeBtn;
    private TextView descText;
    private EditText inputName;
    private EditText inputId;
    private Button submit;
    /**
     * Read once in the constructor and defaults to false, so the X shows unless the caller hides
     * it.
     */
    private boolean isHiddenClose;
    private Action currentAction;

    public RealNameAuthDialog(Action action) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        setCancelable(false);
        // action must be non-null, since its extra is read here.
        isHiddenClose = SafeMap.transformTo(action.extra, "isHiddenClose", false);
        currentAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realname_auth);

        closeBtn = findViewById(R.id.closeBtn);
        descText = findViewById(R.id.textView);
        inputName = findViewById(R.id.inputName);
        inputId = findViewById(R.id.inputId);
        submit = findViewById(R.id.submit);

        // Close and submit share one listener that branches on view id.
        closeBtn.setOnClickListener(clickListener);


        if (isHiddenClose) {
            //隐藏掉 x 按钮
            closeBtn.setVisibility(View.GONE);

        } else {
            closeBtn.setVisibility(View.VISIBLE);

        }

        submit.setOnClickListener(clickListener);

        // Any edit to the ID restores the normal border, clearing the red one that a failed submit
        // set.
        inputId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Logs the opening once per onCreate.
        HTLogUtils.htlogOpenVerified(RealNameActionResponse.getInstance());
    }


    //点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
                dismiss();
            } else if (v.getId() == R.id.submit) {
                String name = inputName.getText().toString();
                // Only an empty string fails. The text is not trimmed, so a name made only of
                // spaces passes.
                if (name.length() == 0) { //判读姓名是否为空
                    inputName.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red_corner20));
                    Utils.showToast("请输入姓名");
                    return;
                }
                // A valid name gets its normal border back, in case an earlier submit marked it
                // red.
                inputName.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));
                String id = inputId.getText().toString();
                // This exact value skips IDCard.IDCardValidate. The field is marked red, but no
                // toast shows and nothing returns, so submission goes on with this ID.
                if ("111111201001011111".equals(id)) {
                    inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red_corner20));

                } else {
                    // Any other value must pass IDCard.IDCardValidate. On failure a toast shows
                    // and the method returns before any request is built.
                    boolean isId = IDCard.IDCardValidate(id);
                    if (!isId) {
                        inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_red_corner20));
                        Utils.showToast("身份证号码无效,请检查是否正确输入");
                        return;
                    }
                    inputId.setBackground(AppSDK.getInstance().getActContext().getDrawable(R.drawable.button_border_stroke_corner20));
                }


                // Stays empty if the lookup throws, and it is sent only on the ylc path.
                String packageName = "";
                try {
                    PackageManager pm = AppSDK.getInstance().getActContext().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(AppSDK.getInstance().getActContext().getPackageName(), 0);
                    packageName = pi.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                IRequestApi api = null;

                UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);

                if (currentAction != null) {
                    //组装实名认证请求参数
                    HashMap<String, Object> data = new HashMap<>();

                    data.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                    // uniqueId, sign and fromApp each default to an empty string when missing from
                    // the extra.
                    String openId = SafeMap.transformTo(currentAction.extra, "uniqueId", "");
                    data.put("uniqueId", openId);
                    data.put("realName", name);
                    data.put("identityCard", id);
                    // "time" may be a number or a numeric string; a missing one is sent as 0.
                    data.put("time", Long.parseLong(String.valueOf(SafeMap.transformTo(currentAction.extra, "time", (Object) "0"))));
                    String sign = SafeMap.transformTo(currentAction.extra, "sign", "");//签名字段也加进去
                    String fromApp = SafeMap.transformTo(currentAction.extra, "fromApp", "");
                    data.put("sign", sign);
                    // useCloud is always sent as true, on both endpoints.
                    data.put("useCloud", true);
                    // Only fromApp equal to ylc adds packageName and channelName and uses
                    // YLC_VerificationApi. Any other value, including empty, uses VerificationApi
                    // with the shorter body.
                    if ("ylc".equals(fromApp)) {
                        data.put("packageName", packageName);
                        data.put("channelName", AppSDK.getInstance().getAppSDKConfig().Channel);
                        api = new YLC_VerificationApi();
                    } else {
                        api = new VerificationApi();
                    }
                    String json = Utils.mapToJson(data);
                    // The POST is bound to the SDK's activity lifecycle, and the JSON comes from
                    // the map built above.
                    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(api).json(json).request(new OnHttpListener<HttpData<RealNameBean>>() {
                        @Override
                        public void onSucceed(HttpData<RealNameBean> result) {
                            // Success needs a non-null result, a non-null meta and errCode 0. Any
                            // other errCode, even on a completed HTTP call, takes the failure
                            // branch.
                            if (result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                                //进行回调
                                if (currentAction != null) {
                                    // The reply carries a new UserInfo with only the birthday
                                    // filled in, turned into a map by Utils.objectToMap.
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.birthday = result.getData().getBirthday();
                                    RealNameActionResponse.getInstance().replyAction(currentAction.action, currentAction.getTag(), Utils.objectToMap(userInfo));
                                }
                                Utils.showToast("实名认证成功");
                                // The dialog closes only on success. After a failure it stays open
                                // so the player can submit again.
                                dismiss();
                            } else {
                                //实名认证失败 需要给用户进行失败提示信息
                                if (result == null || result.getMeta() == null) {
                                    Utils.showToast("实名认证失败，请稍后重试");
                                } else {
                                    // The server's message is shown when it has text. A null or
                                    // empty message falls back to the generic retry toast.
                                    if(TextUtils.isEmpty(result.getMeta().getMessage())) {
                                        Utils.showToast("实名认证失败，请稍后重试");
                                    }
                                    else {
                                        Utils.showToast(result.getMeta().getMessage());
                                    }
                                }
                                // Any server-side refusal reaches the caller as
                                // ERROR_REAL_NAME_AUTH. That is distinct from
                                // ERROR_REAL_NAME_AUTH_NET, which is used when the request itself
                                // fails.
                                RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_REAL_NAME_AUTH, StrUtils.getString(StrConst.ERROR_REAL_NAME_AUTH));
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            // A network failure shows no toast and leaves the dialog open; only
                            // the caller is told.
                            if (currentAction != null) {
                                RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_REAL_NAME_AUTH_NET, StrUtils.getString(StrConst.ERROR_REAL_NAME_AUTH_NET));
                            }
                        }
                    });


                } else {
                    if (currentAction != null) {
                        RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
                    }
                }


            }
        }
    };

}
