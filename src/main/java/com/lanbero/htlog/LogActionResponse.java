/*
 * Receives SDK actions from ActionCenter and turns them into log reports through one HTLogReporter
 * with a one-second check interval. registerAction registers five action names. onAction handles a
 * list of logs, a single log built from a map, and the account id setting, replying success or
 * error by the action's tag. onNativeAction forwards HTLog objects and, on game init, queues an
 * sdk_init track event and sends a one-time activation request. A preferences flag marks
 * activation as done, so the activation request repeats on each init until the server answers
 * success.
 */
package com.lanbero.htlog;

import android.os.Build;

import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.htlog.request.GameActiveApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogActionResponse extends ActionResponse {

    private final String TAG = "LogActionResponse";
    /**
     * Preferences key whose true value marks activation as done.
     */
    private final String active = "sdk_active";
    private final HTLogReporter logReporter;

    public LogActionResponse() throws SingletonException {
        logReporter = new HTLogReporter(1000);
    }

    @Override
    public void registerAction() {
        // Registers the instance that getInstance returns, which is null when the base lookup
        // throws.
        LogActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("htlog-report", instance);
        ActionCenter.getInstance().addAction("user_account_id", instance);
        ActionCenter.getInstance().addAction("report_log_post", instance);

        ActionCenter.getInstance().addAction("native-game-init", instance);
        ActionCenter.getInstance().addAction("native-htlog", instance);
    }


    /**
     * Any exception from the base singleton lookup is swallowed and turned into null.
     */
    public static LogActionResponse getInstance() {
        try {
            return getInstance(LogActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAction(Action act) {
        // Names not listed here are ignored without a reply; the native names are routed through
        // onNativeAction.
        switch (act.action) {
            case "htlog-report": {
                handleReports(act);
                break;
            }
            case "report_log_post": {
                handleReport(act);
                break;
            }
            case "user_account_id": {
                handleUserAccountId(act);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            // The sdk_init log is only queued, so the activation post is sent before it.
            case "native-game-init":
                reportLogSDKInit(act);
                gameActive();
                break;
            case "native-htlog":
                handleHtlog(act);
                break;
            default: {
                break;
            }
        }
    }

    private void handleHtlog(Action act) {
        // Missing data, or an htlog value that is not an HTLog, is dropped with no reply.
        if(act == null || act.extra == null){
            return;
        }
        Object o = act.extra.get("htlog");
        if(o instanceof HTLog){
            HTLog log = (HTLog)o;
            if (logReporter != null) {
                logReporter.report(log);
            }
        }
    }

    private void gameActive() {
        if (logReporter == null) {
            return;
        }
        // 判断是否已经active过
        if (Utils.getPreBoolean(active, false)) {
            return;
        }
        // 构建参数
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("logType", 1000);
        queryMap.put("idfa", "");
        queryMap.put("sysInfo", "{\"system\":\"Android\"}");
        // A null OAID is sent as an empty string, so the key is always present.
        if (AppSDK.getInstance().getAppSDKConfig().OAID == null)
            queryMap.put("oaid", "");
        else
            queryMap.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        queryMap.put("androidId", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        queryMap.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));

        queryMap.put("#os_version", Build.VERSION.RELEASE);
        queryMap.put("#os", "android");
        queryMap.put("#device_model", Build.MODEL);
        String json = Utils.mapToJson(queryMap);
        Log.d(TAG, "json = " + json);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new GameActiveApi(queryMap))
                .json(json)
                .request(new HttpCallback<>(new OnHttpListener<LinkedTreeMap>() {
                    @Override
                    public void onSucceed(LinkedTreeMap result) {
                        // The flag is set only when data equals "success"; a missing key gives the
                        // string "null", and a failure leaves the flag unset, so the next init
                        // tries again.
                        String data = String.valueOf(result.get("data"));
                        if(data!=null && data.equals("success")){
                            Utils.putPreBoolean(active, true);
                            Log.d(TAG, "Active Success");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                }));
    }

    private void reportLogSDKInit(Action act) {
        if (logReporter == null) {
            return;
        }
        // Only the type and names are set here; report fills in the id, timestamp and extra, and
        // adds the default parameters because the event type is "track".
        HTLog logSdkInit = new HTLog();
        logSdkInit.logType = HTLog.HTLogTypeTga;
        logSdkInit.eventName = "sdk_init";
        logSdkInit.eventType = "track";

        logReporter.report(logSdkInit);
    }

    private void handleReport(Action act) {
        HTLog log = new HTLog();
        Map<String, Object> extra = act.extra;
        // When the action has no extra map, nothing is reported and no reply is sent.
        if (extra != null) {
            // String.valueOf turns a missing key into the text "null" rather than a null field.
            log.eventType = String.valueOf(extra.get("eventType"));
            log.eventName = String.valueOf(extra.get("eventName"));
            int logtype = SafeMap.transformTo(extra, "logType", 0);
            // A missing logType, or one of zero or less, falls back to 2.
            log.logType = logtype <= 0 ? HTLog.HTLogTypeTga : logtype;
            log.property = SafeMap.transformTo(extra, "property", new LinkedHashMap<>());
            log.extra = SafeMap.transformTo(extra, "extra", new HashMap<>());
            if (logReporter != null) {
                logReporter.report(log);
                replyActionSuccess("report_log_post", act.getTag());
            } else {
                replyActionError("report_log_post", act.getTag(), StrConst.ERROR_HTLOG_ERROR, StrUtils.getString(StrConst.ERROR_HTLOG_ERROR));
            }
        }
    }

    private void handleReports(Action act) {
        Map<String, Object> extra = act.extra;
        // report iterates this raw list as HTLog, so its elements must be HTLog objects.
        ArrayList logsList = SafeMap.transformTo(extra, "logs", new ArrayList<>());
        if (logsList != null) {
            if (logReporter != null) {
                logReporter.report(logsList);
                replyActionSuccess("htlog-report", act.getTag());
            } else {
                replyActionError("htlog-report", act.getTag(), StrConst.ERROR_HTLOG_ERROR, StrUtils.getString(StrConst.ERROR_HTLOG_ERROR));
            }
        } else {
            // The data error is sent only when "logs" comes back as null.
            replyActionError("htlog-report", act.getTag(), StrConst.ERROR_HTLOG_DATA_ERROR, StrUtils.getString(StrConst.ERROR_HTLOG_DATA_ERROR));
        }
    }

    private void handleUserAccountId(Action act) {
        if (logReporter != null) {
            Map<String, Object> extra = act.extra;
            // A missing id stores null, which stops accountId and isForce from being sent in later
            // batches.
            String accountId = SafeMap.transformTo(extra, "userAccountId", null, String.class);
            boolean isForce = SafeMap.transformTo(extra, "isForce", false);
            logReporter.setUserAccountId(accountId);
            logReporter.setForceAccountId(isForce);
            replyActionSuccess("user_account_id", act.getTag());
        } else {
            replyActionError("user_account_id", act.getTag(), StrConst.ERROR_SET_USER_ACCOUNT_ID, StrUtils.getString(StrConst.ERROR_SET_USER_ACCOUNT_ID));
        }
    }
}
