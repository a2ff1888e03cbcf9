/*
 * Receives WeChat payment results when the WeChat app returns to this app. onCreate clears
 * WechatActionResponse.fromWX and, only if a WeChat app id is configured, builds the API object
 * and hands it the launch intent. onNewIntent does the same for later intents. The API calls
 * onResp, which sets fromWX to true, reports payment success, cancel or failure on the
 * "native-wechat-pay-result" channel, and closes the activity.
 */
package com.lanbero.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.wechat.WechatActionResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WECHAT = "weChat";
    private static final String PAY_TYPE = "payType";
    private static final String PAY_STATUS = "payStatus";

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Stays null when no WeChat app id is configured, because onCreate returns before creating it.
     */
    private IWXAPI api = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = AppSDK.getInstance().getAppSDKConfig().WeChatAppID;
        WechatActionResponse.fromWX = false;
        // With no app id, onCreate returns without handling the intent and without calling finish.
        if (null == appId) {
            Log.d(TAG, "微信AppId为空");
            return;
        }
        api = WXAPIFactory.createWXAPI(this, appId, false);
        try {
            Intent intent = getIntent();
            // handleIntent decodes the WeChat extras and calls back onReq or onResp. Exceptions
            // are printed rather than rethrown.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent.
        setIntent(intent);
        WechatActionResponse.fromWX = false;
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatActionResponse.fromWX = true;
        // Logs the raw code, error text and openId for every response, before any filtering by
        // type.
        Log.d(TAG, "resp.errCode=" + resp.errCode + " " + resp.errStr + " " + resp.openId);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 means paid and -2 means the user cancelled. Any other code, for example -1, is
            // reported as a generic payment error.
            if (resp.errCode == 0) {
                WechatActionResponse.getInstance().replyActionNativeSuccess("native-wechat-pay-result",Action.TAG_INTERNAL);
            // After a success, the separate "native-pay-finish" event is sent right after the
            // result reply, in that order.
            WechatActionResponse.getInstance().replyActionToNative( "native-pay-finish", 0,null);
            } else if (resp.errCode == -2) {
                WechatActionResponse.getInstance().replyActionErrorToNative( "native-wechat-pay-result",0,StrConst.ERROR_PAY_CANCEL, StrUtils.getString(StrConst.ERROR_PAY_CANCEL));
            }else {
                WechatActionResponse.getInstance().replyActionErrorToNative("native-wechat-pay-result",Action.TAG_INTERNAL,StrConst.ERROR_PAY_OTHER, StrUtils.getString(StrConst.ERROR_PAY_OTHER));
            }
        }
        // Closes the activity for every response, including non-payment types, which get no reply.
        finish();
    }

    /**
     * Turns a WeChat error code from 0 to -6 into a label, for example -2 gives "USER_CANCEL".
     * Other codes give an empty string.
     */
    private String getPayResult(int errCode) {
        String result = "";
        switch (errCode) {
            case 0:
                result = "OK";
                break;
            case -1:
                result = "COMM";
                break;
            case -2:
                result = "USER_CANCEL";
                break;
            case -3:
                result = "SENT_FAILED";
                break;
            case -4:
                result = "AUTH_DENIED";
                break;
            case -5:
                result = "UNSUPPORT";
                break;
            case -6:
                result = "BAN";
                break;
        }
        return result;
    }
}
