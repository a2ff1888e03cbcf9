/*
 * Routes real-name and anti-addiction actions to handlers that open a dialog, call the server, or
 * both, and then reply with the outcome. registerAction binds four SDK action names and two native
 * names to the singleton, and onAction and onNativeAction dispatch on the name, ignoring any
 * other. Each server handler sends a request tied to the activity lifecycle and treats only a meta
 * errCode of 0 as success. On success it replies with the data object converted to a map under the
 * action's name and tag; otherwise it replies an error code with its message string.
 */
package com.lanbero.realname;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.AntiAddictionData;
import com.lanbero.gamesdk.common.beans.CheckRealNameData;
import com.lanbero.gamesdk.common.beans.HeartBeatData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.realname.request.AntiAddictionApi;
import com.lanbero.realname.request.CheckRealNameApi;
import com.lanbero.realname.request.HeartBeatApi;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName RealNameActionResponse
 * @Description 处理与实名认证有关的事件
 */
public class RealNameActionResponse extends ActionResponse {
    private static final String TAG = "RealNameActionResponse";

    /**
     * The constructor can throw SingletonException, so instances are meant to come from
     * getInstance.
     */
    public RealNameActionResponse() throws ActionResponse.SingletonException {
        super();
    }

    /**
     * Any exception from the base class lookup is swallowed, and null is returned instead.
     */
    static public RealNameActionResponse getInstance() {
        try {
            return getInstance(RealNameActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Senders must use these exact strings, including "native-shwo-anti-addiction-dialog" as
     * spelled. The two native names are handled only by onNativeAction, and the four SDK names
     * only by onAction.
     */
    @Override
    public void registerAction() {
        RealNameActionResponse actionResponse = getInstance();
        ActionCenter.getInstance().addAction("real_name_show_auth", actionResponse);
        ActionCenter.getInstance().addAction("get_addiction_config", actionResponse);
        ActionCenter.getInstance().addAction("post_addiction", actionResponse);
        ActionCenter.getInstance().addAction("real_name_check", actionResponse);

        ActionCenter.getInstance().addAction("native-show-real-name-auth", actionResponse);
        ActionCenter.getInstance().addAction("native-shwo-anti-addiction-dialog", actionResponse);
    }


    @Override
    public void onAction(Action act) {
        switch (act.action) {
            case "real_name_show_auth":
                handleRealNameAuth(act);
                break;
            case "post_addiction":
                handleHeartBeat(act);
                break;
            case "real_name_check":
                handleCheckRealName(act);
                break;
            case "get_addiction_config":
                handleAddictionConfig(act);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            case "native-show-real-name-auth":
                // Its senders name only isHiddenClose; the form signs for the logged-in user.
                UserInfo user = Utils.getObjectByKey("userinfo", UserInfo.class);
                // The signing fields are added only when a user is stored and the action carries
                // an extra map; otherwise the form opens without them. The timestamp is stored as
                // a string.
                if (user != null && act.extra != null) {
                    act.extra.put("uniqueId", user.uniqueId);
                    act.extra.put("time", String.valueOf(user.timestamp));
                    act.extra.put("sign", user.sign);
                }
                handleRealNameAuth(act);
                break;
            case "native-shwo-anti-addiction-dialog":
                handleAntiAddictionDlg(act);
                break;
            default:
                break;
        }
    }

    /**
     * Without a stored user, it replies the not-logged-in error and sends no request. Otherwise it
     * posts gameId, uniqueId, isRealName and birthday as JSON.
     */
    private void  handleHeartBeat(Action act) {
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if(userInfo != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            map.put("uniqueId", userInfo.uniqueId);
            map.put("isRealName", userInfo.isRealName);
            map.put("birthday", userInfo.birthday);
            HeartBeatApi heartBeatApi = new HeartBeatApi();

            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(heartBeatApi)
                    .json(map)
                    .request(new OnHttpListener<HttpData<HeartBeatData>>() {
                        @Override
                        public void onSucceed(HttpData<HeartBeatData> result) {
                            // A null result or a null meta is answered as a network error, 10053.
                            int erroCode = StrConst.ERROR_NETWORK_ERROR;
                            if (result != null && result.getMeta() != null) {
                                erroCode = result.getMeta().getErrCode();
                            }
                            switch (erroCode) {
                                case 0:
                                    // Reaching case 0 proves that result and meta are non-null,
                                    // because erroCode keeps its non-zero network-error default
                                    // unless a meta was read.
                                    HeartBeatData data = result.getData();
                                    replyActionSuccess(act.action, act.getTag(), Utils.objectToMap(data));
                                    break;
                                // Each anti-addiction code from the server is answered with its
                                // own SDK error (10004 becomes 10055 through 10007 becomes 10058),
                                // and a dialog opens keyed by the server code. The error is
                                // replied before the dialog is shown.
                                case 10004:
                                    replyActionError(act.action, act.getTag(), StrConst.ERROR_REAL_NAME_UNAUTHORIZED_ONE_HOUR, StrUtils.getString(StrConst.ERROR_REAL_NAME_UNAUTHORIZED_ONE_HOUR));
                                    // The dialog receives the same action, so the dialog can reply
                                    // under the same tag.
                                    AntiAddictionDialog childTimeoutDlg = new AntiAddictionDialog(act, AntiAddictionDialog.DIALOG_TYPE_NO_AUTH);
                                    childTimeoutDlg.show();
                                    break;
                                case 10005:
                                    replyActionError(act.action, act.getTag(), StrConst.ERROR_REAL_NAME_UNDER_AGE_22_8, StrUtils.getString(StrConst.ERROR_REAL_NAME_UNDER_AGE_22_8));
                                    AntiAddictionDialog beforeAllowDlg = new AntiAddictionDialog(act, AntiAddictionDialog.DIALOG_TYPE_UNDER_AGE_22_8);
                                    beforeAllowDlg.show();
                                    break;
                                case 10006:
                                    replyActionError(act.action, act.getTag(), StrConst.ERROR_NON_HOLIDAY_HOURS, StrUtils.getString(StrConst.ERROR_NON_HOLIDAY_HOURS));
                                    AntiAddictionDialog childAtisfyDlg = new AntiAddictionDialog(act, AntiAddictionDialog.DIALOG_TYPE_NON_HOLIDAY_HOURS);
                                    childAtisfyDlg.show();
                                    break;
                                case 10007:
                                    replyActionError(act.action, act.getTag(), StrConst.ERROR_HOLIDAY_HOURS, StrUtils.getString(StrConst.ERROR_HOLIDAY_HOURS));
                                    AntiAddictionDialog adultSatisfyDlg = new AntiAddictionDialog(act, AntiAddictionDialog.DIALOG_TYPE_HOLIDAY_HOURS);
                                    adultSatisfyDlg.show();
                                    break;
                                default:
                                    // Unknown codes are logged and answered as a network error.
                                    Log.d(TAG, "Code =" +erroCode);
                                    replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_ERROR, StrUtils.getString(StrConst.ERROR_NETWORK_ERROR));
                                    break;
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            // A transport failure gives the same reply as an unknown server code,
                            // so callers cannot tell the two apart.
                            replyActionError(act.action, act.getTag(), StrConst.ERROR_NETWORK_ERROR, StrUtils.getString(StrConst.ERROR_NETWORK_ERROR));
                        }
                    });
        } else {
            replyActionError(act.action, act.getTag(), StrConst.ERROR_NOT_LOGIN, StrUtils.getString(StrConst.ERROR_NOT_LOGIN));
        }
    }

    /**
     * A non-zero errCode or a missing meta replies 10052, and a transport failure replies 10051.
     */
    private void handleCheckRealName(Action act) {

        CheckRealNameApi checkRealNameApi = new CheckRealNameApi();

        // A plain GET: no body or query is added here, so the request is defined entirely by
        // CheckRealNameApi.
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(checkRealNameApi)
                .request(new OnHttpListener<HttpData<CheckRealNameData>>() {
                    @Override
                    public void onSucceed(HttpData<CheckRealNameData> result) {
                        if(result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                            CheckRealNameData data = result.getData();
                            replyActionSuccess(act.action, act.getTag(), Utils.objectToMap(data));
                        } else {
                            replyActionError(act.action, act.getTag(), StrConst.ERROR_CHECK_REAL_NAME, StrUtils.getString(StrConst.ERROR_CHECK_REAL_NAME));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        replyActionError(act.action, act.getTag(), StrConst.ERROR_CHECK_REAL_NAME_NET, StrUtils.getString(StrConst.ERROR_CHECK_REAL_NAME_NET));
                    }
                });

    }

    // 处理实名认证请求
    private void  handleRealNameAuth(Action act) {
        // Building and showing the dialog are posted with runOnUiThread, which runs them on the
        // activity's main thread whichever thread delivered the action. No reply is sent here; the
        // dialog receives the action.
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog(act);
                realNameAuthDialog.show();
            }
        });

    }

    private void handleAntiAddictionDlg(Action act) {
        AppSDK.getInstance().getActContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dialogType comes from the action's extra map, with 0 as the fallback. The value
                // is passed straight to the dialog constructor, unlike the heartbeat path, which
                // picks the type constants itself.
                int dialogType = SafeMap.transformTo(act.extra, "dialogType", 0);
                AntiAddictionDialog dlg = new AntiAddictionDialog(act, dialogType);
                dlg.show();
            }
        });
    }

    /**
     * A GET with no parameters added here. Success is replied through replyAction rather than the
     * replyActionSuccess call that the other server handlers use.
     */
    private void handleAddictionConfig(Action act) {
        AntiAddictionApi antiAddictionApi = new AntiAddictionApi();
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(antiAddictionApi)
        .request(new OnHttpListener<HttpData<AntiAddictionData>>() {
            @Override
            public void onSucceed(HttpData<AntiAddictionData> result) {
                if(result != null && result.getMeta() != null && result.getMeta().getErrCode() == 0) {
                    AntiAddictionData data = result.getData();
                    replyAction(act.action, act.getTag(), Utils.objectToMap(data));
                } else {
                    // Both the failure path and the bad-meta path use 10047.
                    replyActionError(act.action, act.getTag(), StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG, StrUtils.getString(StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG));
                }
            }

            @Override
            public void onFail(Exception e) {
                replyActionError(act.action, act.getTag(), StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG, StrUtils.getString(StrConst.ERROR_GET_ANIT_ADDICTION_CONFIG));
            }
        });
    }
}
