/*
 * Routes payment requests from the action bus through native payment code and a server order, then
 * answers each request when a native reply or an order status arrives. The four request actions
 * share one pending slot, currentAction, so only one pay runs at a time. WeChat and Alipay
 * requests are renamed and forwarded to native responders. show-pay-dialog first creates a basic
 * order over HTTP and then opens a PayDialog. onNativeAction maps native replies back to the
 * pending action's name and tag and frees the slot. native-pay-finish starts a main-thread poll of
 * the order status that retries every two seconds and replies to the action it took over.
 */
package com.lanbero.pay;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.BasicOrderData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.QueryOrderStatusData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.pay.dialog.PayDialog;
import com.lanbero.pay.request.CreateBasicOrderApi;
import com.lanbero.pay.request.QueryOrderStatusApi;

import java.util.HashMap;
import java.util.Map;

public class PayActionResponse extends ActionResponse {
    private static final String TAG = "PayActionResponse";

    public PayActionResponse() throws SingletonException {
    }

    /**
     * The shared instance comes from the base class's getInstance(Class). Any exception there,
     * including the SingletonException the constructor declares, becomes null rather than
     * propagating.
     */
    public static PayActionResponse getInstance() {
        try {
            return getInstance(PayActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Binds the same instance to nine names: four requests handled by onAction and five native
     * replies handled by onNativeAction. A name added here needs a case in one of those switches.
     */
    @Override
    public void registerAction() {
        PayActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("wx-pay", instance);
        ActionCenter.getInstance().addAction("wx-pay-h5", instance);
        ActionCenter.getInstance().addAction("ali-pay", instance);
        ActionCenter.getInstance().addAction("show-pay-dialog", instance);
        ActionCenter.getInstance().addAction("native-wechat-pay-reply", instance);
        ActionCenter.getInstance().addAction("native-wechat-pay-reply-h5", instance);
        ActionCenter.getInstance().addAction("native-pay-finish", instance);
        ActionCenter.getInstance().addAction("native-alipay-reply", instance);
        ActionCenter.getInstance().addAction("native-pay-real-auth-reply", instance);
    }

    /**
     * The single pending pay action. While it is non-null, every request case in onAction rejects
     * new requests with ERROR_ON_PAY until some reply path sets it back to null. It is volatile
     * because it is written from HTTP and native callbacks as well as from action dispatch.
     */
    private volatile Action currentAction = null;

    @Override
    public void onAction(Action action) {
        switch (action.action) {
            case "wx-pay" :
                // A busy slot is answered with ERROR_ON_PAY under the caller's own name and tag,
                // and the pending action is left untouched.
                if (currentAction != null) {
                    replyActionError("wx-pay", action.getTag(), StrConst.ERROR_ON_PAY,
                            StrUtils.getString(StrConst.ERROR_ON_PAY));
                } else {
                    // The same object is stored and then renamed, so currentAction.action reads
                    // native-wechat-pay-req afterwards. onNativeAction relies on this to map the
                    // reply back to wx-pay.
                    currentAction = action;
                    action.action = "native-wechat-pay-req";
                    ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                }
                break;
            case "wx-pay-h5":
                if (currentAction != null) {
                    replyActionError("wx-pay-h5", action.getTag(), StrConst.ERROR_ON_PAY,
                            StrUtils.getString(StrConst.ERROR_ON_PAY));
                } else {
                    currentAction = action;
                    // The h5 reply case answers this request as wx-pay-h5 whatever the pending
                    // action is named.
                    action.action = "native-wechat-pay-req-h5";
                    ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                }
                break;
            case "ali-pay" :
                if (currentAction != null) {
                    replyActionError("ali-pay", action.getTag(), StrConst.ERROR_ON_PAY,
                            StrUtils.getString(StrConst.ERROR_ON_PAY));
                } else {
                    currentAction = action;
                    // After this rename currentAction.action is native-alipay-req, which the
                    // Alipay reply case maps back to ali-pay.
                    action.action = "native-alipay-req";
                    ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                }
                break;
            case "show-pay-dialog" :
                if (currentAction != null) {
                    replyActionError("show-pay-dialog", action.getTag(), StrConst.ERROR_ON_PAY,
                            StrUtils.getString(StrConst.ERROR_ON_PAY));
                } else {
                    currentAction = action;
                    // There is no native dispatch on this path; the slot stays taken while
                    // showPayDialog builds the order, and its early exits free it again.
                    showPayDialog(action);
                }
                break;
            // Any other name is ignored.
            default:

        }
    }

    /**
     * Holds the last dialog shown. It is kept after dismissal because the status poll reads its
     * orderId, and a new order replaces it.
     */
    private PayDialog payDialog = null;

    private void showPayDialog(Action act) {
        Map<String, Object> extra = act.extra;
        final String goodsId = SafeMap.transformTo(extra, "goodsId", null);

        // Each early exit replies under show-pay-dialog and clears the slot, so a new pay can
        // start.
        if (goodsId == null) {
            replyActionError("show-pay-dialog", act.getTag(), StrConst.ERROR_GOODS_ID_NULL, StrUtils.getString(StrConst.ERROR_GOODS_ID_NULL));
            currentAction = null;
            return;
        }

        final Action action = act;

        // The logged-in user is read from stored data under the key userinfo; its uniqueId goes
        // into the order request.
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo == null) {
            replyActionError("show-pay-dialog", act.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
            currentAction = null;
            return;
        }

        // Request body, for example gameId, uniqueId and goodsId, plus ext only when the caller
        // passed one. It is serialized to JSON and posted to CreateBasicOrderApi.
        Map<String, Object> jsonMap = new HashMap<>();
        String ext = SafeMap.transformTo(extra, "ext", null);
        jsonMap.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        jsonMap.put("uniqueId", userInfo.uniqueId);
        jsonMap.put("goodsId", goodsId);
        if (ext != null) {
            jsonMap.put("ext", ext);
        }

        String json = Utils.mapToJson(jsonMap);
        Log.d(TAG, "json = " + json);
        // The request is bound to the SDK's activity lifecycle object. The listener below decides
        // whether the slot is freed or kept.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new CreateBasicOrderApi())
                .json(json)
                .request(new OnHttpListener<HttpData<BasicOrderData>>() {
                    @Override
                    public void onSucceed(HttpData<BasicOrderData> result) {
                        if (result != null) {
                            if (result.getMeta() != null) {
                                // On errCode 0 the dialog keeps a reference to the action so that
                                // it can reply later. If data is null, the reply is 10082.
                                if (result.getMeta().getErrCode() == 0) {
                                    if (result.getData() != null) {
                                        String orderId = result.getData().getOrderId();
                                        // money arrives as an int and is formatted by
                                        // Utils.getFormatAmount before the dialog shows it.
                                        int money = result.getData().getMoney();
                                        // showDialog
                                        payDialog = new PayDialog(action, orderId, Utils.getFormatAmount(money));
                                        // The slot stays set once the dialog shows; it is freed by
                                        // a native reply or by native-pay-finish.
                                        payDialog.show();
                                        Log.d(TAG, "orderId=" + orderId);
                                    } else {
                                        replyActionError("show-pay-dialog", action.getTag(), StrConst.ERROR_CREATE_ORDER_BASIC, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_BASIC));
                                        currentAction = null;
                                    }

                                } else {
                                    // For errCodes 10054 to 10057, 10059 and 10060, native code is
                                    // asked to show native-shwo-anti-addiction-dialog with the
                                    // errCode as dialogType; only 10054 passes isHiddenClose
                                    // false. The create-order error is then sent. currentAction is
                                    // not cleared on these paths, so later pay requests get
                                    // ERROR_ON_PAY until a native reply frees the slot.
                                    if (result.getMeta().getErrCode() == 10054) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("dialogType", 10054);
                                        map.put("isHiddenClose", false);
                                        replyActionToNative("native-shwo-anti-addiction-dialog", Action.TAG_INTERNAL, map);
                                        replyActionError();
                                    } else if (result.getMeta().getErrCode() == 10055) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("dialogType", 10055);
                                        map.put("isHiddenClose", true);
                                        replyActionToNative("native-shwo-anti-addiction-dialog", Action.TAG_INTERNAL, map);
                                        replyActionError();
                                    } else if (result.getMeta().getErrCode() == 10056) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("dialogType", 10056);
                                        map.put("isHiddenClose", true);
                                        replyActionToNative("native-shwo-anti-addiction-dialog", Action.TAG_INTERNAL, map);
                                        replyActionError();
                                    } else if (result.getMeta().getErrCode() == 10057) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("dialogType", 10057);
                                        map.put("isHiddenClose", true);
                                        replyActionToNative("native-shwo-anti-addiction-dialog", Action.TAG_INTERNAL, map);
                                        replyActionError();
                                    } else if (result.getMeta().getErrCode() == 10058) {
                                        // For 10058 a toast is shown with the error reply, and no
                                        // dialog follows, so the pay ends here.
                                        Utils.showToast("查询充值金额失败");
                                        // Reply first, then clear: replyActionError() reads
                                        // currentAction, and clearing it first would send the
                                        // fallback reply with TAG_INTERNAL instead.
                                        replyActionError();
                                        currentAction = null;
                                    } else if (result.getMeta().getErrCode() == 10059) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("dialogType", 10059);
                                        map.put("isHiddenClose", true);
                                        replyActionToNative("native-shwo-anti-addiction-dialog", Action.TAG_INTERNAL, map);
                                        replyActionError();
                                    } else if (result.getMeta().getErrCode() == 10060) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("dialogType", 10060);
                                        map.put("isHiddenClose", true);
                                        replyActionToNative("native-shwo-anti-addiction-dialog", Action.TAG_INTERNAL, map);
                                        replyActionError();
                                    } else {
                                        // Any other non-zero errCode ends the pay with the generic
                                        // create-order error.
                                        replyActionError();
                                        currentAction = null;
                                    }
                                }
                            } else {
                                // A missing meta or a null result replies 10082. A network failure
                                // replies 10053.
                                replyActionError("show-pay-dialog", action.getTag(), StrConst.ERROR_CREATE_ORDER_BASIC, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_BASIC));
                                currentAction = null;
                            }
                        } else {
                            replyActionError("show-pay-dialog", action.getTag(), StrConst.ERROR_CREATE_ORDER_BASIC, StrUtils.getString(StrConst.ERROR_CREATE_ORDER_BASIC));
                            currentAction = null;
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        replyActionError("show-pay-dialog", action.getTag(), StrConst.ERROR_NETWORK_ERROR, StrUtils.getString(StrConst.ERROR_NETWORK_ERROR));
                        currentAction = null;
                    }
                });
    }

    /**
     * Sends ERROR_PAY_CREATE_BASIC_ORDER_FAIL under the pending action's name and tag; with no
     * pending action it falls back to show-pay-dialog and TAG_INTERNAL. It never clears
     * currentAction, so callers that end the pay must clear it afterwards.
     */
    private void replyActionError() {
        Action current = currentAction;
        if (current != null) {
            replyActionError(current.action, current.getTag(), StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL));
        } else {
            replyActionError("show-pay-dialog", Action.TAG_INTERNAL, StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL, StrUtils.getString(StrConst.ERROR_PAY_CREATE_BASIC_ORDER_FAIL));
        }

    }

    @Override
    public void onNativeAction(Action action) {
        switch (action.action) {
            // The native reply is sent back under the pending action's name and tag. A wx-pay,
            // renamed "native-wechat-pay-req" on its way to native code, is answered as "wx-pay".
            case "native-wechat-pay-reply":
                if (currentAction != null) {
                    action.action = currentAction.action.equals("native-wechat-pay-req") ? "wx-pay" : currentAction.action;
                    action.tag = currentAction.getTag();
                    replyAction(action);
                }
                // The slot is cleared even when nothing was pending, so a reply with no pending
                // action is dropped.
                currentAction = null;
                break;
            case "native-alipay-reply":
                Log.d(TAG, "NATIVE_ALIPAY_REPLY");
                if (currentAction != null) {
                    Log.d(TAG, "Action = " + currentAction.action);
                    // The first two branches reply with the native reply's own tag. The last two
                    // reply under the pending action's tag and pass only the reply's extra.
                    if (currentAction.action.equals("show-pay-dialog")) {
                        action.action = "show-pay-dialog";
                        replyAction(action);
                    } else if (currentAction.action.equals("native-alipay-req")) {
                        action.action = "ali-pay";
                        replyAction(action);
                    } else if (currentAction.action.equals("ali-pay")) {
                        replyAction("ali-pay", currentAction.getTag(), action.extra);
                    } else if (currentAction.action.equals("wx-pay")) {
                        replyAction("wx-pay", currentAction.getTag(), action.extra);
                    }
                }
                currentAction = null;
                break;
            case "native-wechat-pay-reply-h5" :
                if (currentAction != null) {
                    // Any pending action, whatever its name, is answered as wx-pay-h5 with its
                    // tag.
                    action.action = "wx-pay-h5";
                    action.tag = currentAction.getTag();
                    replyAction(action);
                }
                currentAction = null;
                break;
            case "native-pay-real-auth-reply" :
                if (currentAction != null) {
                    action.action = "show-pay-dialog";
                    action.tag = currentAction.getTag();
                    replyAction(action);
                } else {
                    // With no pending action the reply still goes out as show-pay-dialog, with tag
                    // 0.
                    action.action = "show-pay-dialog";
                    action.tag = 0;
                    replyAction(action);
                }
                currentAction = null;
                break;
            // Starts polling the order status for the dialog's order. It first resets the budget
            // to 5 retries, then closes the dialog. The poll still reads payDialog's orderId after
            // dismiss(), and answers the pending action, which it takes over.
            case "native-pay-finish":
                countDown = 5;
                pollAction = currentAction;
                // The first status query runs on the main looper right away. It does nothing, and
                // schedules no retry, when payDialog or its orderId is null.
                countHandler.post(runnable);
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                // Clearing here frees the slot for a new pay while the poll runs. The poll answers
                // pollAction, not currentAction.
                currentAction = null;
                break;
            default:
        }
    }

    /**
     * Retries left for the status poll. Starting from 5, a poll that never gets errCode 0 sends
     * six queries in all: the first run, then one retry for each decrement from 5 down to 0, each
     * about 2 seconds after the previous response.
     */
    private int countDown = 5;

    /** The pay action that the order poll answers. */
    private Action pollAction = null;

    /**
     * Bound to the main looper, so every poll run and reschedule happens on the main thread.
     */
    private final Handler countHandler = new Handler(Looper.getMainLooper());
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run sends one status query for the dialog's orderId; only the listener decides
            // whether another run is scheduled.
            if (payDialog != null) {
                final String orderId = payDialog.getOrderId();
                if (orderId != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
                    map.put("orderId", orderId);

                    EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                            .api(new QueryOrderStatusApi())
                            .json(map)
                            .request(new OnHttpListener<HttpData<QueryOrderStatusData>>() {
                                @Override
                                public void onSucceed(HttpData<QueryOrderStatusData> result) {
                                    if (result.getMeta() != null) {
                                        // Any errCode 0 ends the poll, even when data is null or
                                        // paySuccess is false; in those cases no reply is sent at
                                        // all.
                                        if (result.getMeta().getErrCode() == 0) {
                                            if (result.getData() != null) {
                                                if (result.getData().isPaySuccess()) {
                                                    Map<String, Object> dataMap = new HashMap<>();
                                                    dataMap.put("success", result.getData().isSuccess());
                                                    dataMap.put("paySuccess", result.getData().isPaySuccess());
                                                    // The taken-over action gets a success reply
                                                    // carrying success and paySuccess. The internal
                                                    // query-pay-order-status reply with the same map
                                                    // goes out even when there was no pending action.
                                                    if (pollAction != null) {
                                                        replyActionSuccess(pollAction.action, pollAction.tag, dataMap);
                                                    }

                                                    replyAction("query-pay-order-status", Action.TAG_INTERNAL, dataMap);

                                                }
                                            }
                                            // Setting countDown to 0 makes the sendCountDown call
                                            // below cancel queued runs instead of retrying.
                                            countDown = 0;
                                            pollAction = null;
                                        }
                                    }
                                    // A missing meta or a non-zero errCode reaches here with
                                    // countDown unchanged, so it retries just like a network
                                    // failure.
                                    sendCountDown();
                                }

                                @Override
                                public void onFail(Exception e) {
                                    sendCountDown();
                                }
                            });
                }
            }
        }
    };


    /**
     * Decrements the budget and schedules the next run 2000 ms later. At 0 it removes queued runs
     * and leaves pollAction as it was.
     */
    private void sendCountDown() {
        if (countDown > 0) {
            countDown--;
            countHandler.postDelayed(runnable, 1000*2);
        } else {
            countHandler.removeCallbacks(runnable);
        }
    }
}
