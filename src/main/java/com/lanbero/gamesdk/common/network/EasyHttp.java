/*
 * Static factories, each returning a new request object for the given lifecycle owner, so no
 * request object is shared between calls. DownloadRequest posts its callbacks only while that
 * owner is not destroyed.
 */
package com.lanbero.gamesdk.common.network;

import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.request.DownloadRequest;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;

/**
 * desc   : 网络请求入口; a request is bound to the given lifecycle
 */
public final class EasyHttp {

    public static GetRequest get(LifecycleOwner lifecycleOwner) {
        return new GetRequest(lifecycleOwner);
    }

    public static PostRequest post(LifecycleOwner lifecycleOwner) {
        return new PostRequest(lifecycleOwner);
    }

    public static DownloadRequest download(LifecycleOwner lifecycleOwner) {
        return new DownloadRequest(lifecycleOwner);
    }
}
