/*
 * Wraps an OkHttp Call behind a replaceable reference: each Call method goes to the current
 * delegate, and setCall swaps that delegate, so code holding this proxy keeps one handle while the
 * underlying call changes. With no delegate, the query methods return null or false, and enqueue
 * and cancel do nothing.
 */
package com.lanbero.gamesdk.common.network.model;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import okio.Timeout;

public final class CallProxy implements Call {

    /** 代理对象 */
    private Call mCall;

    public CallProxy(Call call) {
        mCall = call;
    }

    /**
     * Later calls, including cancel, go to the new Call; the previous Call is not cancelled here.
     */
    public void setCall(Call call) {
        mCall = call;
    }

    @Override
    public Request request() {
        if (mCall != null) {
            return mCall.request();
        }
        return null;
    }

    @Override
    public Response execute() throws IOException {
        if (mCall != null) {
            return mCall.execute();
        }
        return null;
    }

    @Override
    public void enqueue(Callback responseCallback) {
        if (mCall != null) {
            mCall.enqueue(responseCallback);
        }
    }

    @Override
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @Override
    public boolean isExecuted() {
        if (mCall != null) {
            return mCall.isExecuted();
        }
        return false;
    }

    @Override
    public boolean isCanceled() {
        if (mCall != null) {
            return mCall.isCanceled();
        }
        return false;
    }


    @Override
    public Timeout timeout() {
        if (mCall != null) {
            return mCall.timeout();
        }
        return null;
    }

    /**
     * Returns a fresh Call from the delegate rather than a new CallProxy, so the copy does not
     * follow later setCall swaps.
     */
    @Override
    public Call clone() {
        if (mCall != null) {
            return mCall.clone();
        }
        return null;
    }
}
