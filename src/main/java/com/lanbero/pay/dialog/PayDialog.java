/*
 * Lets the user pick one of up to two payment methods named in the pay config, requests a pay
 * order from the pay server, and forwards the returned WeChat or Alipay parameters to native code.
 * onCreate inflates the layout, wires every clickable view to one shared listener, and fills the
 * two slots from the first two pay-list entries, tagging each slot with its method name. The
 * listener highlights the chosen slot and records it in currentView. The pay button reads that
 * slot's tag and calls startPay(String), whose successful response goes on to startPay(HttpData).
 * Closing replies a user-close error before dismissing.
 */
package com.lanbero.pay.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.PayOrderData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.beans.WxPayInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.pay.PayActionResponse;
import com.lanbero.pay.R;
import com.lanbero.pay.request.CreatePayOrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayDialog extends Dialog {
    private static final String TAG = "PayDialog";

    private ImageView closeDlg;
    private ImageView imgIcon1, imgIcon2;
    private TextView moneyView, payText1, payText2, recommand1, recommand2, payBtn;
    private View item1, item2;

    /**
     * When null, no orderId field is sent in the pay-order request.
     */
    private String orderId = null;
    private String moneyStr = null;

    /**
     * 0 selects the first slot and 1 the second. It starts at 0, so pressing pay without tapping a
     * slot pays with the first slot's method.
     */
    private int currentView = 0;

    /**
     * Supplies the action name and tag that every reply from this dialog is addressed with.
     * startPay(HttpData) falls back to Action.TAG_INTERNAL when it is null.
     */
    private Action currentAction;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Built on the activity context held by AppSDK with the DlgTheme style. The stored values are
     * read later by onCreate and the pay calls.
     */
    public PayDialog(Action action, String orderId, String moneyStr) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.currentAction = action;
        this.orderId = orderId;
        this.moneyStr = moneyStr;
    }

    /**
     * Shared by every clickable view and dispatched on the clicked view's id. A tap on the
     * container, icon, label or recommendation of a slot all count as choosing that slot.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Drawable borderGray;
            Drawable borderGreen;

            if (R.id.item1 == v.getId() || R.id.imgIcon1 == v.getId() || R.id.recommand1 == v.getId()
                    || R.id.payText1 == v.getId()) {
                currentView = 0;
                // The chosen slot gets the green border and the other slot the gray one. The
                // drawables are loaded again from the activity context on each click.
                borderGreen = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_green);
                item1.setBackground(borderGreen);
                borderGray = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_gray);
                item2.setBackground(borderGray);
            } else if (R.id.item2 == v.getId() || R.id.imgIcon2 == v.getId() || R.id.recommand2 == v.getId()
                    || R.id.payText2 == v.getId()) {
                currentView = 1;
                borderGray = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_gray);
                item1.setBackground(borderGray);
                borderGreen = AppSDK.getInstance().getActContext().getDrawable(R.drawable.border_green);
                item2.setBackground(borderGreen);
            } else if (R.id.closeDlg == v.getId()) {

                // The user-close error goes out twice with the same tag: once under the action's
                // own name and once to native code as "native-pay-real-auth-reply". Only after
                // both replies is the dialog dismissed.
                PayActionResponse.getInstance().replyActionError(PayDialog.this.currentAction.action, PayDialog.this.currentAction.getTag(),
                        StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
                PayActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", PayDialog.this.currentAction.getTag(),
                        StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
                PayDialog.this.dismiss();
            } else if (R.id.payBtn == v.getId()) {
                if (currentView == 0) {
                    // The tag was set in onCreate to "wxPay" or "aliPay". A slot whose pay-list
                    // entry was neither keeps a null tag, and startPay then does nothing.
                    String type = (String) item1.getTag();
                    startPay(type);
                } else if (currentView == 1) {
                    String type = (String) item2.getTag();
                    startPay(type);
                }
            }
        }
    };

    /**
     * A null type sends nothing. uniqueId comes from the stored "userinfo" object and is left out
     * when no user is stored.
     */
    private void startPay(String type) {
        if (type != null) {
            UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
            Map<String, Object> map = new HashMap<>();
            map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            if (userInfo != null) {
                map.put("uniqueId", userInfo.uniqueId);
            }
            if (orderId != null) {
                map.put("orderId", orderId);
            }
            map.put("platType", type);

            CreatePayOrderApi postApi = new CreatePayOrderApi();
            // The request is tied to the activity lifecycle, and the map is sent as a JSON body.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(postApi)
                    .json(map)
                    .request(new OnHttpListener<HttpData<PayOrderData>>() {

                        @Override
                        public void onSucceed(HttpData<PayOrderData> result) {
                            // Only errCode 0 goes on to the payment call. Any other code, a
                            // missing meta, or a transport failure sends no reply, and this path
                            // never dismisses the dialog.
                            if(result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                                startPay(result);
                            }
                        }

                        @Override
                        public void onFail(Exception e) {

                        }
                    });
        }
    }

    /**
     * The branch follows the platType returned by the server, not the slot the user tapped. Any
     * platType other than "wxPay" or "aliPay" sends nothing.
     */
    private void startPay(HttpData<PayOrderData> result) {
        Log.d(TAG, "Pay info " );
        Map<String, Object> payResp = new HashMap<>();
        if("wxPay".equals(result.getData().getPlatType())) {
            WxPayInfo wxPayInfo = result.getData().getWxPayInfo();
            if(wxPayInfo != null) {
                // The seven WeChat fields are copied under the key names the native
                // "native-wechat-pay-req" handler receives. If wxPayInfo is null, nothing is sent.
                payResp.put("app_id", wxPayInfo.getApp_id());
                payResp.put("partnerId", wxPayInfo.getPartnerId());
                payResp.put("prepayId", wxPayInfo.getPrepayId());
                payResp.put("nonce_str", wxPayInfo.getNonce_str());
                payResp.put("timestamp", wxPayInfo.getTimestamp());
                payResp.put("package", wxPayInfo.getPackageName());
                payResp.put("sign", wxPayInfo.getSign());
                if(currentAction != null) {
                    PayActionResponse.getInstance().replyActionToNative("native-wechat-pay-req", currentAction.getTag(), payResp);
                } else {
                    PayActionResponse.getInstance().replyActionToNative("native-wechat-pay-req", Action.TAG_INTERNAL, payResp);
                }
            }

        } else if ("aliPay".equals(result.getData().getPlatType())) {
            // The Alipay order info is passed through unchanged under "orderInfo".
            payResp.put("orderInfo", result.getData().getAliPayInfo());
            if(currentAction != null) {
                PayActionResponse.getInstance().replyActionToNative("native-alipay-req", currentAction.getTag(), payResp);
            } else {
                PayActionResponse.getInstance().replyActionToNative("native-alipay-req", Action.TAG_INTERNAL, payResp);
            }
        }

    }

    /**
     * Both slots start hidden, and onCreate reveals only those the pay list names. Every view gets
     * the same listener.
     */
    private void initView() {
        closeDlg = findViewById(R.id.closeDlg);
        payBtn = findViewById(R.id.payBtn);
        imgIcon1 = findViewById(R.id.imgIcon1);
        imgIcon2 = findViewById(R.id.imgIcon2);
        payText1 = findViewById(R.id.payText1);
        payText2 = findViewById(R.id.payText2);
        moneyView = findViewById(R.id.moneyView);
        recommand1 = findViewById(R.id.recommand1);
        recommand2 = findViewById(R.id.recommand2);

        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);

        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);

        item1.setOnClickListener(itemClickListener);
        item2.setOnClickListener(itemClickListener);
        payText1.setOnClickListener(itemClickListener);
        payText2.setOnClickListener(itemClickListener);
        imgIcon1.setOnClickListener(itemClickListener);
        imgIcon2.setOnClickListener(itemClickListener);
        recommand1.setOnClickListener(itemClickListener);
        recommand2.setOnClickListener(itemClickListener);
        closeDlg.setOnClickListener(itemClickListener);
        payBtn.setOnClickListener(itemClickListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog);
        initView();
        // The yuan sign is appended to the amount, so a moneyStr of "6" shows as "6元".
        if(moneyStr != null && moneyView != null) {
            moneyView.setText(moneyStr + "元");
        }
        // Index 0 fills slot 1 and index 1 fills slot 2. Entries from index 2 onward are ignored.
        // For example, ["aliPay","wxPay"] shows Alipay in slot 1, tagged "aliPay", and WeChat in
        // slot 2. An empty or null list leaves both slots hidden.
        ArrayList<String> payList = AppSDK.getInstance().getPayConfig().getPayList();
        if(payList != null && payList.size() > 0) {
            for (int i = 0; i < payList.size(); i ++) {
                String item = payList.get(i);
                if("wxPay".equals(item)) {
                    if (i == 0) {
                        imgIcon1.setImageResource(R.drawable.wechat_color);
                        payText1.setText(StrUtils.getResourceString("wechat_pay"));
                        item1.setVisibility(View.VISIBLE);
                        item1.setTag("wxPay");
                    } else if (i == 1) {
                        imgIcon2.setImageResource(R.drawable.wechat_color);
                        payText2.setText(StrUtils.getResourceString("wechat_pay"));
                        item2.setVisibility(View.VISIBLE);
                        item2.setTag("wxPay");
                    }

                } else if("aliPay".equals(item)) {
                    if (i == 0) {
                        imgIcon1.setImageResource(R.drawable.aliypay_color);
                        payText1.setText(StrUtils.getResourceString("ali_pay"));
                        item1.setVisibility(View.VISIBLE);
                        item1.setTag("aliPay");
                    } else if (i == 1) {
                        imgIcon2.setImageResource(R.drawable.aliypay_color);
                        payText2.setText(StrUtils.getResourceString("ali_pay"));
                        item2.setVisibility(View.VISIBLE);
                        item2.setTag("aliPay");
                    }

                }
            }
        }
    }
}
