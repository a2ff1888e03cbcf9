package com.lanbero.gamesdk.common.network.listener;

import okhttp3.Call;

/**
 * desc   : 请求回调监听器; every callback runs on the main thread. The type argument is the type
 * that the response body is parsed into.
 */
public interface OnHttpListener<T> {

    default void onStart(Call call) {}

    /**
     * T must be a concrete type in the listener's declaration; otherwise the body parses as
     * Object.
     */
    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {}
}
