/*
 * Builds the anti-addiction configuration request. The host comes from the anti-addiction server
 * entry in RequestServerManager and the path from UrlConst. The constructor captures the
 * configured game ID and the stored user's unique ID at the moment the object is created.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

public class AntiAddictionApi implements IRequestServer, IRequestApi {
    private String uniqueId;
    private String gameId;

    public AntiAddictionApi() {
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        // Reads the user saved under the "userinfo" key; when nothing is stored, uniqueId falls
        // back to an empty string, so it is never null.
        UserInfo serverUserInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (serverUserInfo != null) {
            this.uniqueId = serverUserInfo.uniqueId;
        } else {
            this.uniqueId = "";
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getAntiServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_ANTI_ADDICTION_URL;
    }
}
