/*
 * Gives the user-center host and the login verification-code path from UrlConst.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class SendVerifyCodeApi implements IRequestServer, IRequestApi{
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_SEND_VERIFY_CODE_LOGIN;
    }
}
