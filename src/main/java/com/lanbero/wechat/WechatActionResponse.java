/*
 * Registers its action names with ActionCenter. onAction handles the plain names and answers them
 * at once; onNativeAction handles the native- names. For login, share and pay, it stores the
 * request in that kind's single slot and then calls the WeChat app. When the matching answer
 * action arrives, it forwards the result and clears the slot. If sending fails, an error reply
 * goes out at once and the slot is cleared. The IWXAPI is created on first use from the configured
 * WeChat app id.
 */
package com.lanbero.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The WeChat plugin: login code, shares, mini programs and pay through the WeChat OpenSDK. Each
 * request is kept until the WeChat app's answer reaches WXEntryActivity or WXPayEntryActivity,
 * which send it here with tag 0; it is then forwarded under the reply name and tag of the request
 * it answers, so every request gets exactly one reply.
 */
public class WechatActionResponse extends ActionResponse {
    private static final String TAG = "WechatActionResponse";

    /** True while an entry activity is relaying an answer of the WeChat app. */
    public static boolean fromWX = false;

    /**
     * Null until api() first needs it.
     */
    private IWXAPI api;
    /**
     * Pending requests, one per kind. Each is set before its request is sent and cleared once an
     * answer or a send failure has been forwarded.
     */
    private Action loginAction;
    private Action shareAction;
    private Action payAction;

    public WechatActionResponse() throws SingletonException {
    }

    /**
     * Any failure from the shared ActionResponse registry is logged and returned as null, so
     * callers must check the result.
     */
    public static WechatActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(WechatActionResponse.class);
        } catch (Exception e) {
            Log.d(TAG, "error=" + e.getMessage());
            return null;
        }
    }

    @Override
    public void registerAction() {
        // Each name here matches a case label in onAction or onNativeAction; the spelling must
        // match exactly for the action to be handled.
        String[] actions = {"wx-isinstalled", "wx-jump-miniprogram", "native-game-init", "native-wechat-support-req",
                "native-wx-getcode", "native-wx-getcode-h5", "native-reply-we-entry-getcode",
                "native-wx-share-img", "native-wx-share-img-by-path", "native-wx-share-url-req",
                "native-wx-share-miniprogram-req", "native-reply-we-entry-share",
                "native-wechat-pay-req", "native-wechat-pay-req-h5", "native-wechat-pay-result"};
        for (String action : actions) {
            ActionCenter.getInstance().addAction(action, this);
        }
    }

    private IWXAPI api() {
        if (api == null) {
            String appId = AppSDK.getInstance().getAppSDKConfig().WeChatAppID;
            // registerApp registers the app id with WeChat so that later sendReq calls from this
            // API are accepted.
            api = WXAPIFactory.createWXAPI(AppSDK.getInstance().getActContext(), appId, false);
            api.registerApp(appId);
        }
        return api;
    }

    @Override
    public void onAction(Action act) {
        switch (act.action) {
            case "wx-isinstalled": {
                Map<String, Object> extra = new HashMap<>();
                // Answers right away with isInstalled in the extra map.
                extra.put("isInstalled", api().isWXAppInstalled());
                replyActionSuccess(act.action, act.getTag(), extra);
                break;
            }
            case "wx-jump-miniprogram": {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = SafeMap.transformTo(act.extra, "wechatID", "");
                req.path = SafeMap.transformTo(act.extra, "path", "");
                // SafeMap narrows a JSON number to int, so 1.0 becomes 1; a missing type gives 0.
                req.miniprogramType = SafeMap.transformTo(act.extra, "type", 0);
                // Success here only means the request reached WeChat; no later answer is waited
                // for on a mini program jump.
                int error = send(req, StrConst.ERROR_WECHAT_JUMP_FAILED);
                if (error == 0) {
                    replyActionSuccess(act.action, act.getTag());
                } else {
                    replyActionError(act.action, act.getTag(), error, StrUtils.getString(error));
                }
                break;
            }
        }
    }

    @Override
    public void onNativeAction(Action act) {
        switch (act.action) {
            case "native-game-init":
                // Stores the install state in the SDK config at game init; no reply is sent.
                AppSDK.getInstance().getSdkConfig().isWeChatInstalled = api().isWXAppInstalled();
                break;
            case "native-wechat-support-req":
                // Answers under the support reply name with the request's tag; there is nothing to
                // check first.
                replyActionNativeSuccess("native-wechat-support-reply", act.getTag());
                break;
            case "native-wx-getcode":
            case "native-wx-getcode-h5": {
                // Stored before sending so that the entry activity's later answer can be matched
                // to this request.
                loginAction = act;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = String.valueOf(System.currentTimeMillis());
                int error = send(req, StrConst.ERROR_WECHAT_GET_CODE);
                if (error != 0) {
                    // The error code and its message string go out at once, and the slot is
                    // cleared so that a later stray answer is dropped.
                    forward(loginAction, getCodeReply(act.action), null, new Action.ActionMeta(error, StrUtils.getString(error)));
                    loginAction = null;
                }
                break;
            }
            case "native-reply-we-entry-getcode":
                // An answer with no pending login is dropped. The reply name comes from the stored
                // request, so an -h5 request gets the -h5 reply.
                if (loginAction != null) {
                    // A code arrives without meta, the form the login plugin takes for success.
                    forward(loginAction, getCodeReply(loginAction.action), act.extra, act.meta != null && act.meta.errCode != 0 ? act.meta : null);
                    loginAction = null;
                }
                break;
            case "native-wx-share-img":
            case "native-wx-share-img-by-path":
            case "native-wx-share-url-req":
            case "native-wx-share-miniprogram-req": {
                shareAction = act;
                // share() returns 0 once the message reaches WeChat; the outcome arrives later as
                // native-reply-we-entry-share.
                int error = share(act);
                if (error != 0) {
                    forward(act, shareReply(act.action), null, new Action.ActionMeta(error, StrUtils.getString(error)));
                    shareAction = null;
                }
                break;
            }
            case "native-reply-we-entry-share":
                if (shareAction != null) {
                    // The entry activity's meta is passed on unchanged, whether it reports success
                    // or an error.
                    forward(shareAction, shareReply(shareAction.action), null, act.meta);
                    shareAction = null;
                }
                break;
            case "native-wechat-pay-req":
            case "native-wechat-pay-req-h5": {
                payAction = act;
                PayReq req = new PayReq();
                // The order map's keys mix snake and camel case and must match it exactly. A
                // missing key gives an empty string, except the app id, which falls back to the
                // configured one.
                req.appId = SafeMap.transformTo(act.extra, "app_id", AppSDK.getInstance().getAppSDKConfig().WeChatAppID);
                req.partnerId = SafeMap.transformTo(act.extra, "partnerId", "");
                req.prepayId = SafeMap.transformTo(act.extra, "prepayId", "");
                req.nonceStr = SafeMap.transformTo(act.extra, "nonce_str", "");
                req.timeStamp = SafeMap.transformTo(act.extra, "timestamp", "");
                req.packageValue = SafeMap.transformTo(act.extra, "package", "");
                req.sign = SafeMap.transformTo(act.extra, "sign", "");
                int error = send(req, StrConst.ERROR_WECHAT_PAY_FAILED);
                if (error != 0) {
                    forward(act, payReply(act.action), null, new Action.ActionMeta(error, StrUtils.getString(error)));
                    payAction = null;
                }
                break;
            }
            case "native-wechat-pay-result":
                if (payAction != null) {
                    // A pay result with no pending request is dropped. Otherwise the result's meta
                    // is forwarded under the reply name for the stored request.
                    forward(payAction, payReply(payAction.action), null, act.meta);
                    payAction = null;
                }
                break;
        }
    }

    /** 0 when the request reached WeChat; else 10011 (not installed) or the given failure code. */
    private int send(BaseReq req, int failCode) {
        if (!api().isWXAppInstalled()) {
            return StrConst.ERROR_WECHAT_NOT_INSTALL;
        }
        // sendReq's boolean only says whether the request was handed to WeChat, not what the user
        // did there.
        return api().sendReq(req) ? 0 : failCode;
    }

    private int share(Action act) {
        Map<String, Object> extra = act.extra;
        String imagePath = SafeMap.transformTo(extra, "imagePath", "");
        // An image counts only if the path is non-empty and names an existing regular file.
        boolean hasImage = !imagePath.isEmpty() && new File(imagePath).isFile();
        WXMediaMessage msg = new WXMediaMessage();
        if (act.action.equals("native-wx-share-img") || act.action.equals("native-wx-share-img-by-path")) {
            if (!hasImage) {
                // Image shares without such a file fail before anything is sent to WeChat.
                return StrConst.ERROR_WECHAT_SHARE_RES_NOT_FOUND;
            }
            WXImageObject image = new WXImageObject();
            image.setImagePath(imagePath);
            msg.mediaObject = image;
        } else if (act.action.equals("native-wx-share-url-req")) {
            msg.mediaObject = new WXWebpageObject(SafeMap.transformTo(extra, "url", ""));
            msg.title = SafeMap.transformTo(extra, "title", "");
            msg.description = SafeMap.transformTo(extra, "desc", "");
        } else {
            // Only native-wx-share-miniprogram-req reaches this branch, because share() is called
            // from just the four share cases.
            WXMiniProgramObject mini = new WXMiniProgramObject();
            mini.userName = SafeMap.transformTo(extra, "userName", "");
            mini.path = SafeMap.transformTo(extra, "miniPath", "");
            mini.webpageUrl = SafeMap.transformTo(extra, "webpageUrl", "");
            mini.miniprogramType = SafeMap.transformTo(extra, "miniprogramType", 0);
            // Any non-zero int turns the share ticket on; for example, 1 gives true.
            mini.withShareTicket = SafeMap.transformTo(extra, "withShareTicket", 0) != 0;
            mini.disableforward = SafeMap.transformTo(extra, "disableForward", 0);
            msg.mediaObject = mini;
            msg.title = SafeMap.transformTo(extra, "title", "");
            msg.description = SafeMap.transformTo(extra, "description", "");
        }
        // For web page and mini program cards, an image that is present becomes a 120x120
        // thumbnail, scaled without keeping its aspect ratio; image shares carry the file itself.
        if (hasImage && !(msg.mediaObject instanceof WXImageObject)) {
            Bitmap thumb = BitmapFactory.decodeFile(imagePath);
            if (thumb != null) {
                msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        int scene = SafeMap.transformTo(extra, "scene", 0);
        // Scene 1 shares to the timeline and 2 to favorites; anything else, including a missing
        // key, goes to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline
                : scene == 2 ? SendMessageToWX.Req.WXSceneFavorite : SendMessageToWX.Req.WXSceneSession;
        return send(req, StrConst.ERROR_WECHAT_SHARE_FAILED);
    }

    private void forward(Action request, String name, Map<String, Object> extra, Action.ActionMeta meta) {
        Action reply = new Action(name, request.getTag(), extra);
        // A null meta is the success form; a non-null one carries the error code and message.
        reply.meta = meta;
        replyActionToNative(reply);
    }

    private static String getCodeReply(String request) {
        // Any request name ending in -h5 gets the -h5 reply; for example, native-wx-getcode-h5
        // gives native-reply-wx-getcode-h5.
        return request.endsWith("-h5") ? "native-reply-wx-getcode-h5" : "native-reply-wx-getcode";
    }

    private static String payReply(String request) {
        return request.endsWith("-h5") ? "native-wechat-pay-reply-h5" : "native-wechat-pay-reply";
    }

    private static String shareReply(String request) {
        switch (request) {
            case "native-wx-share-url-req":
                return "native-wx-share-url-reply";
            case "native-wx-share-miniprogram-req":
                return "native-wx-share-miniprogram-reply";
            // Both image share actions fall through to native-reply-wx-share.
            default:
                return "native-reply-wx-share";
        }
    }
}
