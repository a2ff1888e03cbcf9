/*
 * Names the H5 server host and the bind-phone SMS path used by BindingPhoneDialog to request a
 * verification code.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class BindPhoneSendVerifyCodeApi implements IRequestServer, IRequestApi{
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getH5Server().getHost();
    }

    @Override
    public String getApi() {
        return "/gc/publisherapp/mobile/bind/sms";
    }
}
