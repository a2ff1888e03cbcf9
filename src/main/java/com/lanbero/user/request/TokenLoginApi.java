/*
 * Describes the token-login endpoint on the user-center server, with a path signed from the
 * parameter map passed in.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class TokenLoginApi implements IRequestServer, IRequestApi{

    private Map<String, Object> map = null;
    public TokenLoginApi(Map<String, Object> objectMap){
        map = objectMap;
    }
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        // The path is signed with the map through Utils.signUrl. With a null map the path is null.
        return map != null ? Utils.signUrl(UrlConst.PATH_TOKEN_LOGIN, map) : null;
    }
}
