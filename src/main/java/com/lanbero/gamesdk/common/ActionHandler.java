package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * Receives every reply that plugins send to the caller (see AppSDK.onActionCallback).
 */
public interface ActionHandler {

    /**
     * Called with every reply that a plugin sends to the caller.
     */
    void onAction(Action action);
}
