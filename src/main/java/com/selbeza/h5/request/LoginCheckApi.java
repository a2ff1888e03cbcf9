/*
 * Names the login-check endpoint on the H5 server host. The class has no fields, so instances
 * differ in nothing.
 */
package com.selbeza.h5.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 登录验证接口
 */
public class LoginCheckApi implements IRequestServer, IRequestApi {


    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getH5Server().getHost();
    }

    @Override
    public String getApi() {
        return "/gc/app/login/check";
    }
}
