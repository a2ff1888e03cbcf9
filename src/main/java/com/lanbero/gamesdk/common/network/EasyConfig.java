/*
 * Holds the network settings shared by every request: the OkHttp client, default headers, cookie
 * jar, server, response handler, parameter interceptor and retry policy. A chain starts with
 * with(client), each setter returns the same object, and into() publishes it as the process-wide
 * instance. BaseRequest and DownloadRequest read that instance through getInstance(). Because the
 * published object itself is shared, a setting changed on it after into() is seen by later
 * requests.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;

import okhttp3.OkHttpClient;

/**
 * desc   : 网络请求配置; into() makes this configuration the one every later request uses,
 * replacing any earlier one
 */
public final class EasyConfig {

    /**
     * volatile so that a config published by into() on one thread is seen by the threads that
     * later run requests.
     */
    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private final HttpHeaders mHeaders = new HttpHeaders();
    private CookiesManager mCookiesManager;
    private IRequestServer mServer;
    private DefaultRequestHandler mHandler;
    private IRequestInterceptor mInterceptor;
    /**
     * Extra attempts after a failed call; 0 means no retry. mRetryTime is the delay in
     * milliseconds before each retry.
     */
    private int mRetryCount;
    private long mRetryTime;

    public static EasyConfig getInstance() {
        // A request made before into() fails here, with a clear message, instead of failing later.
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig.with(..).into() has not been called");
        }
        return sConfig;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public EasyConfig setCookiesManager(CookiesManager cookiesManager) {
        mCookiesManager = cookiesManager;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(DefaultRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public EasyConfig setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    public EasyConfig setRetryTime(long time) {
        mRetryTime = time;
        return this;
    }

    public EasyConfig addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public void into() {
        // Only the handler is required, because BaseRequest passes every response to
        // getHandler().requestSucceed.
        if (mHandler == null) {
            throw new IllegalArgumentException("The request handler must be set");
        }
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public CookiesManager getCookiesManager() {
        return mCookiesManager;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public DefaultRequestHandler getHandler() {
        return mHandler;
    }

    public IRequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    /**
     * Returns the live header set; BaseRequest copies it for each request, so interceptors edit
     * only the copy.
     */
    public HttpHeaders getHeaders() {
        return mHeaders;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryTime() {
        return mRetryTime;
    }
}
