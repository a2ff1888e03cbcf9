package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * The game's callback for one SDKBridge call; it receives the reply action.
 */
public interface ActionCallback {

    /**
     * Called with the reply action of the call that this callback was passed to.
     */
    void onActionCallback(Action action);
}
