/*
 * Describes a log request sent to the platform server's host. The path is the fixed log path
 * combined with the constructor's map through Utils.signUrl.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class GameActiveApi implements IRequestServer, IRequestApi {
    private Map map = null;

    public GameActiveApi(Map map) {
        this.map = map;
    }

    @Override
    public String getApi() {
        if (this.map != null) {

            return Utils.signUrl("/wxlog/api/v1/log/app/promptly", map);
        }

        // With no map there is nothing to combine with the path, so getApi returns null.
        return null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }
}
