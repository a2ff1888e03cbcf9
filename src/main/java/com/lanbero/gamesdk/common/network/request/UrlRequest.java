/*
 * Builds an OkHttp request that carries all data in the URL: headers are copied onto the request,
 * each parameter is appended as a query parameter, and the HTTP method comes from
 * getRequestMethod() with no body, so the BodyType argument is not used. The cache setting is held
 * on the request object and read when createRequest runs, so cache() must be called before that.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * desc   : 带请求地址的请求类
 */
@SuppressWarnings("unchecked")
public abstract class UrlRequest<T extends UrlRequest> extends BaseRequest<T> {

    /** 缓存配置 */
    private CacheControl mCacheControl;

    public UrlRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /** 设置缓存配置 */
    public T cache(CacheControl cacheControl) {
        mCacheControl = cacheControl;
        // Returns this cast to the subclass type so setter calls can be chained.
        return (T) this;
    }

    @Override
    protected Request createRequest(String path, String tag, HttpParams params, HttpHeaders headers,
                                    BodyType type) {
        Request.Builder requestBuilder = new Request.Builder();
        if (mCacheControl != null) {
            requestBuilder.cacheControl(mCacheControl);
        }
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        // 添加请求头
        if (!headers.isEmpty()) {
            for (String key : headers.getNames()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }

        // HttpUrl.get throws IllegalArgumentException unless path is a full http or https URL, so
        // path must already include scheme and host.
        HttpUrl.Builder urlBuilder = HttpUrl.get(path).newBuilder();
        // 将请求参数拼接到地址上
        if (!params.isEmpty()) {
            for (String key : params.getNames()) {
                // Values go through String.valueOf and are added as already encoded, so existing
                // percent escapes are kept rather than encoded again; key a with value 1 appends
                // a=1.
                urlBuilder.addEncodedQueryParameter(key, String.valueOf(params.get(key)));
            }
        }
        HttpUrl url = urlBuilder.build();
        requestBuilder.url(url);
        // OkHttp accepts a null body only for methods that do not require one, such as GET; a
        // method like POST makes this line throw.
        requestBuilder.method(getRequestMethod(), null);
        Log.d("RequestUrl", String.valueOf(url));
        Log.d("RequestMethod", getRequestMethod());
        return requestBuilder.build();
    }
}
