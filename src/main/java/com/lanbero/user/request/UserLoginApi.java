/*
 * Describes the v3 login endpoint on the user-center server, with a path signed from the parameter
 * map given at construction.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class UserLoginApi implements IRequestServer, IRequestApi{

    private Map<String, Object> map = null;
    public UserLoginApi(Map<String, Object> objectMap){
        map = objectMap;
    }
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        // This returns the login path signed with the map, or null when no map was given.
        return map != null ? Utils.signUrl(UrlConst.PATH_CODE_LOGIN_V3, map) : null;
    }
}
