/*
 * Names the login endpoint. getHost returns the H5 server host from RequestServerManager and
 * getApi a fixed path, and the class carries no fields of its own.
 */
package com.selbeza.h5.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 登录接口
 */
public class LoginApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getH5Server().getHost();
    }

    @Override
    public String getApi() {
        return "/gc/publisherapp/wx/login";
    }
}
