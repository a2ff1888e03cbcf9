package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

/**
 * desc   : 请求参数拦截器, called on the main thread before each request is built
 */
public interface IRequestInterceptor {

    /**
     * params and headers belong to this request alone, so changes here affect no other request.
     */
    void intercept(String url, String tag, HttpParams params, HttpHeaders headers);
}
