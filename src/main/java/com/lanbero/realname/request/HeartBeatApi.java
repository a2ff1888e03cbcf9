/*
 * Builds the real-name heartbeat request; it uses the same anti-addiction server host as
 * AntiAddictionApi, differs only in path, and has no fields of its own.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class HeartBeatApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getAntiServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_REAL_NAME_HEART_BEAT;
    }
}
