/*
 * Describes the lifecycle ping endpoint on the user-center server.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

public class PingApi implements IRequestServer, IRequestApi{
    private String gameId;
    private String uniqueId;
    /**
     * The game id and the stored user's uniqueId are captured when the object is built. If no
     * UserInfo is stored under "userinfo", uniqueId stays null.
     */
    public PingApi(){
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        if (userInfo != null)
            uniqueId = userInfo.uniqueId;
    }
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_LIFECYCLE_PING;
    }
}
