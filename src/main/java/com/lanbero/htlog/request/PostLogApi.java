/*
 * Describes a request to a fixed log path on the platform server's host, which is read from
 * RequestServerManager each time getHost is called.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PostLogApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }

    @Override
    public String getApi() {
        return "/htlog/api/v1/log";
    }
}
