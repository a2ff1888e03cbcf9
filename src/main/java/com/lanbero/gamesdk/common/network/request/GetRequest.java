package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

/**
 * desc   : Get 请求; the parameters go into the query string
 */
public final class GetRequest extends UrlRequest<GetRequest> {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected String getRequestMethod() {
        // Upper case as HTTP requires, since method names are case-sensitive.
        return "GET";
    }
}
