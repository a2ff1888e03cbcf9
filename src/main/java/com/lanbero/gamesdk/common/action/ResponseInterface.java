package com.lanbero.gamesdk.common.action;

import java.util.Map;

/**
 * A plugin's side of the action bus: how it replies (to the caller or to other plugins) and how it
 * receives actions.
 */
public interface ResponseInterface {

    void replyAction(Action action);

    void replyAction(String act, int trxId, Map params);

    void replyActionSuccess(String act, int trxId);

    void replyActionSuccess(String act, int trxId, Map params);

    void replyActionNativeSuccess(String act, int trxId);

    void replyActionNativeSuccess(String act, int trxId, Map params);

    void replyActionToNative(String act, int trxId, Map params);

    void replyActionToNative(Action action);

    /**
     * The error variants carry errCode and errMsg instead of a params map. The success variants
     * may omit params.
     */
    void replyActionError(String act, int trxId, int errCode, String errMsg);

    void replyActionErrorToNative(String act, int trxId, int errCode, String errMsg);

    void onAction(Action action);

    void onNativeAction(Action action);

    void registerAction();
}
