/*
 * OkHttp interceptor that logs the method and URL before passing the request down the chain. Once
 * a response returns, it logs the status code and the elapsed wall-clock milliseconds.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc   : 请求日志: logs each request line and the answer's status and time
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "EasyHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Log.d(TAG, request.method() + " " + request.url());
        // If proceed throws, the exception propagates and the second line is not logged.
        Response response = chain.proceed(request);
        Log.d(TAG, response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
