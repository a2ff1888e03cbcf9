/*
 * Builds the real-name check request for the user-center host at the account name-check path,
 * recording the stored user's unique ID when the object is built.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

public class CheckRealNameApi implements IRequestServer, IRequestApi {
    private String uniqueId;

    public CheckRealNameApi() {
        // With no user saved under "userinfo", uniqueId becomes an empty string rather than null.
        UserInfo serverUserInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (serverUserInfo != null) {
            this.uniqueId = serverUserInfo.uniqueId;
        } else {
            this.uniqueId = "";
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_USERCENTER_CHECK_NAME;
    }

}
