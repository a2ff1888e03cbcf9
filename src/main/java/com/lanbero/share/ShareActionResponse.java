/*
 * Routes share requests from the game to native share handlers and sends the native results back
 * to the game. onAction rewrites an incoming game action to its native request name and dispatches
 * it, and onNativeAction maps each native reply back to the original game action name and replies
 * with success or an error. Only one share may be in flight: currentAction is set when a request
 * is dispatched and cleared only when a native reply is handled, and any share arriving in between
 * is rejected. Every outcome is also logged as an "sdk_c_share" event.
 */
package com.lanbero.share;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;

public class ShareActionResponse extends ActionResponse {

    /**
     * The share awaiting a native reply, or null when none is pending; after dispatch its action
     * field holds the native name, because onActionShare rewrites this same object.
     */
    private Action currentAction = null;

    /**
     * The game-facing action name saved before the rewrite. It is needed because
     * "native-reply-wx-share" answers both "wx-share-img" and "wx-share-imgpath". It is not
     * cleared after a reply.
     */
    private String currentActionString = null;

    public ShareActionResponse() throws SingletonException {
    }

    /**
     * Obtains the singleton through the base-class lookup and returns null if that lookup throws,
     * so callers get null instead of an exception.
     */
    public static ShareActionResponse getInstance() {
        try {
            return getInstance(ShareActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        ShareActionResponse instance = getInstance();
        ActionCenter.getInstance().addAction("qq-image-share-by-path", instance);
        ActionCenter.getInstance().addAction("wx-share-img", instance);
        ActionCenter.getInstance().addAction("wx-share-imgpath", instance);
        ActionCenter.getInstance().addAction("qq-share-miniprogram", instance);
        ActionCenter.getInstance().addAction("wx-share-miniprogram", instance);
        ActionCenter.getInstance().addAction("wx-share-url-by-path", instance);
        ActionCenter.getInstance().addAction("qq-share-url-by-path", instance);

        ActionCenter.getInstance().addAction("native-reply-qq-share-image", instance);
        ActionCenter.getInstance().addAction("native-reply-wx-share", instance);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-reply", instance);
        ActionCenter.getInstance().addAction("native-qq-share-url-reply", instance);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-reply", instance);
        ActionCenter.getInstance().addAction("native-wx-share-url-reply", instance);

        ActionCenter.getInstance().addAction("native-game-init", instance);
    }

    @Override
    public void onAction(Action act) {
        // Each game action maps to its native request name, for example "wx-share-imgpath" becomes
        // "native-wx-share-img-by-path"; any other name, such as a reply name, is ignored here.
        switch (act.action) {
            case "qq-image-share-by-path":
                onActionShare(act, "native-qq-share-image");
                break;
            case "wx-share-img":
                onActionShare(act, "native-wx-share-img");
                break;
            case "wx-share-imgpath":
                onActionShare(act, "native-wx-share-img-by-path");
                break;
            case "qq-share-miniprogram":
                onActionShare(act, "native-qq-share-mini-program-req");
                break;
            case "wx-share-miniprogram":
                onActionShare(act, "native-wx-share-miniprogram-req");
                break;
            case "wx-share-url-by-path":
                onActionShare(act, "native-wx-share-url-req");
                break;
            case "qq-share-url-by-path":
                onActionShare(act, "native-qq-share-url-req");
                break;
        }
    }


    private void onActionShare(Action act, String nativeActionSt) {

        //如果队列中有action就不继续请求,就先判断
        if (currentAction != null) {
            // The label is the WeChat or QQ chat label, chosen by the action's prefix, and stays
            // empty for an unknown action. A rejection leaves currentAction untouched, so the
            // pending share can still complete.
            String type = "";
            switch (act.action) {
                case "wx-share-img":
                case "wx-share-miniprogram":
                case "wx-share-url-by-path":
                case "wx-share-imgpath":
                    type = "微信聊天";
                    break;
                case "qq-share-miniprogram":
                case "qq-image-share-by-path":
                case "qq-share-url-by-path":
                    type = "QQ聊天";
                    break;
            }
            // Logs the pending share, whose action is already its native name at this point.
            Log.d("TAG", "currentAction.action=" + currentAction.action);
            replyActionError(act.action, act.getTag(), StrConst.ERROR_SHARE_REJECT,
                    StrUtils.getString(StrConst.ERROR_SHARE_REJECT));
            sendShareEvent("fail", "", type, String.valueOf(StrConst.ERROR_SHARE_REJECT));
            return;
        }

        //并且传出一个call分享
        if (!TextUtils.isEmpty("")) {
            sendShareEvent("call", "", "", null);
        }

        //保存当前的action
        currentAction = act;
//        native-reply-wx-share  特殊判断
        currentActionString = act.action;
        // The same Action object, with its tag and extra, is forwarded; only its action name
        // changes.
        act.action = nativeActionSt;
        ActionCenter.getInstance().dispatchActionToNatvieResponses(act);
    }


    @Override
    public void onNativeAction(Action act) {
        // Reply names map back to game action names. For "native-reply-wx-share" the name comes
        // from currentActionString, because two WeChat image actions share that reply; before any
        // share has started it is still null.
        switch (act.action) {
            case "native-wx-share-url-reply":
                nativeAction(act, "wx-share-url-by-path", "WechatImageAndText");
                break;
            case "native-qq-share-url-reply":
                nativeAction(act, "qq-share-url-by-path", "QQImageAndText");
                break;
            case "native-reply-wx-share":
//                native-reply-wx-share  动态判断 wx-share-imgpath  wx-share-img
                nativeAction(act, currentActionString, "WechatImage");
                break;
            case "native-reply-qq-share-image":
                nativeAction(act, "qq-image-share-by-path", "QQImage");
                break;
            case "native-qq-share-mini-program-reply":
                nativeAction(act, "qq-share-miniprogram", "QQMiniProgram");
                break;
            case "native-wx-share-miniprogram-reply":
                nativeAction(act, "wx-share-miniprogram", "WechatMiniProgram");
                break;
        }
    }

    /**
     * Answers the game for a native reply and frees the share slot. The share position is read
     * from the pending action's extra map under "from" and defaults to empty when there is no
     * pending action or no extra. A non-zero meta.errCode produces an error reply carrying that
     * code and message, while a missing meta or a code of 0 counts as success.
     */
    private void nativeAction(Action act, String actionSt, String miniProgram) {
        Log.d("TAG", "action=" + Utils.objectToJson(act));
        String from = currentAction != null && currentAction.extra != null
                ? SafeMap.transformTo(currentAction.extra, "from", "") : "";
        // Every caller passes one of the six reply names listed below, so type is always set.
        String type = null;
        switch (act.action) {
            case "native-wx-share-url-reply":
            case "native-reply-wx-share":
            case "native-wx-share-miniprogram-reply":
                type = "微信聊天";
                break;
            case "native-qq-share-url-reply":
            case "native-reply-qq-share-image":
            case "native-qq-share-mini-program-reply":
                type = "QQ聊天";
                break;
        }
        if (act.meta != null && act.meta.errCode != 0) {
            replyActionError(actionSt, act.getTag(), act.meta.errCode, act.meta.errMsg);
            sendShareEvent("fail", from, type, String.valueOf(act.meta.errCode));
        } else {
            replyActionSuccess(actionSt, act.getTag());
            sendShareEvent("success", from, type, null);
        }
        // Cleared on both success and failure; until this runs, onActionShare rejects every new
        // share.
        currentAction = null;
    }

    /**
     * Builds the analytics payload. A null share position becomes empty, and share_callback is
     * added only for a non-empty log, so success events (log null) omit it while failure events
     * carry the error code as text.
     */
    private void sendShareEvent(String state, String from, String type, String log) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("share_state", state);
        map.put("share_pos", (from == null ? "" : from));
        map.put("share_type", type);
        if (!TextUtils.isEmpty(log)) {
            map.put("share_callback", log);
        }
        HTLogUtils.htLogEvent("sdk_c_share", map, null);
    }
}
