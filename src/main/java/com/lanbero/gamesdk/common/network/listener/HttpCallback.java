/*
 * Forwards each of the four OnHttpListener callbacks (start, success, failure, end) to a wrapped
 * listener, so a subclass can override only some callbacks and call super for the rest; with a
 * null wrapped listener every callback does nothing.
 */
package com.lanbero.gamesdk.common.network.listener;

import okhttp3.Call;

/**
 * desc   : 基础网络请求监听器
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    /** 代理类 */
    private final OnHttpListener mListener;

    /**
     * The listener is a raw type, so onSucceed hands T to it unchecked; null is accepted.
     */
    public HttpCallback(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart(Call call) {
        if (mListener != null) {
            mListener.onStart(call);
        }
    }

    @Override
    public void onSucceed(T result) {
        if (mListener != null) {
            mListener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onFail(e);
        }
    }

    @Override
    public void onEnd(Call call) {
        if (mListener != null) {
            mListener.onEnd(call);
        }
    }
}
