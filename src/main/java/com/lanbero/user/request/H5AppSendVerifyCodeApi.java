/*
 * Gives the H5 server host and the app SMS path as the endpoint for a verification-code request.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class H5AppSendVerifyCodeApi implements IRequestServer, IRequestApi{
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getH5Server().getHost();
    }

    @Override
    public String getApi() {
        return "/gc/app/sms";
    }
}
