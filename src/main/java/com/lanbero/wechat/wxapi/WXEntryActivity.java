/*
 * Handles the responses the WeChat app sends back to this app for login authorization, message
 * sharing and mini-program launches. Each time the activity is created or gets a new intent, it
 * clears WechatActionResponse.fromWX and passes the intent to the WeChat API object, which calls
 * back into onResp. onResp sets fromWX to true and turns the result into a success or error reply
 * on a named native channel through the WechatActionResponse singleton. It then closes the
 * activity. onNewIntent relies on the API object that onCreate built.
 */
package com.lanbero.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.wechat.WechatActionResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /**
     * API handle bound to the configured WeChat app id. onCreate creates it and onNewIntent reuses
     * it.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before dispatch so the flag becomes true only once onResp actually runs for this
        // intent.
        WechatActionResponse.fromWX = false;
        String appId = AppSDK.getInstance().getAppSDKConfig().WeChatAppID;


        // The false argument turns off the SDK's signature check for this handle.
        api = WXAPIFactory.createWXAPI(this, appId, false);

        try {
            Intent intent = getIntent();
            // handleIntent reads the WeChat extras and calls onReq or onResp on this handler.
            // Exceptions are printed and not rethrown.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest launch intent.
        setIntent(intent);
        WechatActionResponse.fromWX = false;
        api.handleIntent(intent, this);
    }


    /**
     * Requests started from the WeChat side get no handling.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Set before any branch, so the flag is raised for every response type and error code.
        WechatActionResponse.fromWX = true;
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {  //授权登录
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String,String> obj = new HashMap<>();
                // A successful authorization sends the auth code under "code" and the source tag
                // "app-we" on the get-code channel with tag 0.
                obj.put("code", authResp.code);
                obj.put("tp","app-we");
                WechatActionResponse.getInstance().replyActionToNative( "native-reply-we-entry-getcode",0, obj);
            } else {
                // A banned result is reported as an Android signature error. Every other auth
                // failure, user cancel included, becomes the generic get-code error.
                if (resp.errCode == BaseResp.ErrCode.ERR_BAN) {
                    WechatActionResponse.getInstance().replyActionErrorToNative( "native-reply-we-entry-getcode",0, StrConst.ERROR_ANDROID_SIGN_ERROR, StrUtils.getString(StrConst.ERROR_ANDROID_SIGN_ERROR));
                } else {
                    WechatActionResponse.getInstance().replyActionErrorToNative( "native-reply-we-entry-getcode",0, StrConst.ERROR_WCHAT_GET_CODE, StrUtils.getString(StrConst.ERROR_WCHAT_GET_CODE));
                }
                // Failures are also logged with the label from getLoginResult. For example,
                // errCode -2 is logged as "USER_CANCEL".
                HTLogUtils.htlogLoginFail("wechat", getLoginResult(resp.errCode),  WechatActionResponse.getInstance());
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {  //分享
            // Share errors are replied with Action.TAG_INTERNAL, while share success uses tag 0.
            // Codes not matched here, such as -1, fall through to the generic share failure.
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-share",Action.TAG_INTERNAL, StrConst.ERROR_WECHAT_SHARE_CANCEL, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_CANCEL));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-share",Action.TAG_INTERNAL, StrConst.ERROR_WECHAT_SHARE_REJECT, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_REJECT));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
                WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-share",Action.TAG_INTERNAL, StrConst.ERROR_WECHAT_SHARE_POST_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_POST_FAILED));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WechatActionResponse.getInstance().replyActionNativeSuccess( "native-reply-we-entry-share",0, null);
            }else{
                WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-share",Action.TAG_INTERNAL, StrConst.ERROR_WECHAT_SHARE_FAILED, StrUtils.getString(StrConst.ERROR_WECHAT_SHARE_FAILED));
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Mini-program results are only logged with their extMsg. No reply goes to the native
            // side.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            Log.d(TAG, "launchMiniProResp"+launchMiniProResp.extMsg);
        }
        // Runs after every response type, so the activity closes once any callback is handled.
        finish();
    }

    /**
     * Maps the WeChat error codes 0 to -6 onto readable labels for the failure log. Any other code
     * yields an empty string.
     */
    private String getLoginResult(int errCode) {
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
