/*
 * Stand-in for the QQ Connect SDK's entry point (com.tencent.tauth.Tencent), which no registry
 * here serves. A sign-in and share service is not rebuilt: login and the shares hand the request to
 * the QQ app (package com.tencent.mobileqq) with startActivityForResult, request codes 11101 (login),
 * 10103 (share to QQ) and 10104 (share to Qzone), and the QQ app's answer comes back as that
 * activity's result, which handleResultData reads into the listener:
 * no data means the user cancelled; extra "key_error_code" 0 with "key_response" (a JSON object
 * text) is a success; extra "key_error_code" -1 is a cancel; any other code is an error with
 * "key_error_msg".
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    /** Null for an empty app id, as no QQ app accepts a request without one. */
    public static Tencent createInstance(String appId, Context context, String authorities) {
        return appId == null || appId.isEmpty() ? null : new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No session is kept between launches, so every login goes through the QQ app. */
    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, IUiListener listener, Map<String, Object> params) {
        Intent intent = request("login");
        intent.putExtra("params", new HashMap<>(params));
        activity.startActivityForResult(intent, 11101);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(request("shareToQQ").putExtras(params), 10103);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(request("shareToQzone").putExtras(params), 10104);
    }

    private Intent request(String action) {
        return new Intent(QQ_PACKAGE + ".action." + action).setPackage(QQ_PACKAGE).putExtra("appid", mAppId);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null) {
            listener.onCancel();
            return true;
        }
        int code = data.getIntExtra("key_error_code", -1);
        if (code == 0) {
            try {
                listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra("key_response"))));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "Bad response", e.getMessage()));
            }
        } else if (code == -1) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg"), null));
        }
        return true;
    }
}
