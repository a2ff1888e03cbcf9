/*
 * Registers itself with ActionCenter under two action names and answers them from the native side.
 * A support query gets an immediate success reply. A payment request takes the orderInfo string
 * from the action's extra map and runs an Alipay PayTask on a new thread. The returned status code
 * becomes either a pair of success replies or one error reply, each carrying the request's tag.
 * One shared instance, obtained through ActionResponse.getInstance, serves both names.
 */
package com.lanbero.alipay;

import com.alipay.sdk.app.PayTask;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.util.Map;

public class AliPayActionResponse extends ActionResponse {
    private static final String TAG = "AliPayActionResponse";

    /**
     * Result status strings are compared with equals against PayResult.getResultStatus(); a status
     * that matches none of them falls through to the generic error branch.
     */
    private static final String PAY_STATUS_OK = "9000";//订单支付成功
    private static final String PAY_STATUS_CANCEL = "6001";//用户中途取消
    private static final String PAY_STATUS_NET_ERROR = "6002";//网络连接出错
    private static final String PAY_STATUS_ORDER_FAILED = "4000";//订单支付失败
    private static final String PAY_STATUS_REPEAT_REQUEST = "5000";//重复请求
    private static final String PAY_STATUS_UNKNOWN_1 = "6004";//支付结果未知
    private static final String PAY_STATUS_UNKNOWN_2 = "6006";//支付结果未知
    private static final String PAY_STATUS_UNKNOWN_3 = "8000";//支付结果未知

    public AliPayActionResponse() throws SingletonException {

    }

    /**
     * Returns the shared instance from ActionResponse.getInstance. Any exception, including
     * SingletonException, is swallowed and null is returned instead.
     */
    public static AliPayActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(AliPayActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        // Both names map to the same instance, so onNativeAction has to tell them apart by
        // act.action.
        ActionCenter.getInstance().addAction("native-alipay-support-req", AliPayActionResponse.getInstance());
        ActionCenter.getInstance().addAction("native-alipay-req", AliPayActionResponse.getInstance());
    }

    @Override
    public void onAction(Action act) {
        // Requests that arrive by this path are accepted but do nothing; payment only starts from
        // onNativeAction.
        switch (act.action){
            case "native-alipay-req":
                break;
        }
    }

    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            case "native-alipay-support-req":
                // 支持支付宝支付
                replyActionNativeSuccess("native-alipay-support-reply", Action.TAG_INTERNAL);
                break;
            case "native-alipay-req":
                handleAliPay(act);
                break;
        }
    }

    /**
     * When extra is null no reply of any kind is sent, so the caller's callback never fires for
     * that request.
     */
    private void handleAliPay(Action act) {
        Map<String, Object> extra = act.extra;
        if (extra != null) {
            try {
                String orderInfo = SafeMap.transformTo(extra, "orderInfo", "");

                if(orderInfo == null){
                    replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_ORDER_PAY_FAIL, StrUtils.getString(StrConst.ERROR_ALIPAY_ORDER_PAY_FAIL));
                    return;
                }
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask is built from the activity context that AppSDK supplies. payV2
                        // waits until the payment flow returns a result map, which is why this
                        // whole body runs off the calling thread.
                        PayTask alipay = new PayTask(AppSDK.getInstance().getActContext());
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i(TAG, result.toString());
                        PayResult resultInfo = new PayResult(result);
                        Log.i(TAG, "resultInfo: " + resultInfo.getResult());
                        // Example of the mapping below: "6006" matches PAY_STATUS_UNKNOWN_2 and is
                        // reported as ERROR_ALIPAY_UNKNOWN. A status equal to none of the
                        // constants gets ERROR_ALIPAY_OTHER, with the raw status appended to its
                        // message.
                        String resultStatus = resultInfo.getResultStatus();
                        resultInfo.getMemo();

                        Log.d(TAG, "resultStatus = " + resultStatus);
                        // Success sends two replies: an "ali-pay" action with the SUCCESS_ACTION
                        // meta, which is the name SDKBridge.aliPay stores its callback under, and
                        // a native-pay-finish success. Every failure branch sends a single
                        // native-alipay-reply error instead.
                        if (PAY_STATUS_OK.equals(resultStatus)) {
                            Action action = new Action();
                            action.action = "ali-pay";
                            action.tag = act.getTag();
                            action.meta = new Action.ActionMeta(StrConst.SUCCESS_ACTION, StrUtils.getString(StrConst.SUCCESS_ACTION));
                            replyAction(action);
                            replyActionNativeSuccess("native-pay-finish", act.getTag(), null);
                        } else if (PAY_STATUS_CANCEL.equals(resultStatus)) {
                            //支付宝用户在客户端主动取消支付
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_USER_CANCEL, StrUtils.getString(StrConst.ERROR_ALIPAY_USER_CANCEL));
                        } else if (PAY_STATUS_NET_ERROR.equals(resultStatus)) {
                            //网络连接出错
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_NET_ERROR, StrUtils.getString(StrConst.ERROR_ALIPAY_NET_ERROR));
                        } else if (PAY_STATUS_ORDER_FAILED.equals(resultStatus)) {
                            //订单支付失败
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_ALIPAY_ORDER_FAIL));
                        } else if (PAY_STATUS_REPEAT_REQUEST.equals(resultStatus)) {
                            //重复请求
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_REPEAT_REQUEST, StrUtils.getString(StrConst.ERROR_ALIPAY_REPEAT_REQUEST));
                        } else if (PAY_STATUS_UNKNOWN_1.equals(resultStatus)
                                || PAY_STATUS_UNKNOWN_2.equals(resultStatus)
                                || PAY_STATUS_UNKNOWN_3.equals(resultStatus)) {
                            //支付结果未知
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_UNKNOWN, StrUtils.getString(StrConst.ERROR_ALIPAY_UNKNOWN));
                        } else {
                            //其它支付错误
                            replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_OTHER,
                                    StrUtils.getString(StrConst.ERROR_ALIPAY_OTHER) + "| 支付宝错误代码" + resultStatus);
                        }
                    }
                };

                // 在子线程中发起支付
                Thread payThread = new Thread(payRunnable);
                // The surrounding try only covers building and starting the thread. Exceptions
                // thrown inside run() happen on the new thread and do not reach the catch below.
                payThread.start();
            } catch (Exception e) {
                // Reached only when setup fails before the thread starts; it replies with
                // ERROR_ALIPAY_FAIL under the request's tag.
                replyActionErrorToNative("native-alipay-reply", act.getTag(), StrConst.ERROR_ALIPAY_FAIL, StrUtils.getString(StrConst.ERROR_ALIPAY_FAIL));
            }
        }
    }
}
