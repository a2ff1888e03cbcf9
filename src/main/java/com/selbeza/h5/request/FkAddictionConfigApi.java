/*
 * Describes the anti-addiction config request. getHost takes the H5 server host from
 * RequestServerManager, and getApi gives a fixed path. The fields hold the player's unique ID,
 * birthday, game ID and channel.
 */
package com.selbeza.h5.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 请求防沉迷配置接口
 */
public class FkAddictionConfigApi implements IRequestServer, IRequestApi {

    /**
     * Read from the AppSDK config when the object is constructed, not each time the request is
     * sent.
     */
    private String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    private String channel = AppSDK.getInstance().getAppSDKConfig().Channel;
    private boolean isRealName = true;
    private String uniqueId;
    private String birthday;

    public FkAddictionConfigApi(String uniqueId, String birthday) {
        this.uniqueId = uniqueId;
        this.birthday = birthday;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getH5Server().getHost();
    }

    @Override
    public String getApi() {
        return "/gc/publisherapp/anti/config";
    }
}
