/*
 * Builds the alternate ID-card verification request. It targets the same H5 server host as
 * VerificationApi but uses the YLC path, and it holds no fields or setters.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.config.IRequestType;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class YLC_VerificationApi implements IRequestServer, IRequestApi , IRequestType {


    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getH5Server().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_USERCENTER_IDCARD_VERIF_YLC;
    }
}
