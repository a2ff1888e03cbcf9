/*
 * Describes the anti-addiction heartbeat request. It is shaped like the config request, with the
 * same fields and host but its own ping path.
 */
package com.selbeza.h5.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 防沉迷心跳接口定义
 */
public class FkHeartBeatApi implements IRequestServer, IRequestApi {
    private String uniqueId;
    private String birthday;
    /**
     * Game ID and channel come from the AppSDK config at construction time. A later config change
     * does not reach an existing instance.
     */
    private String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    private String channel = AppSDK.getInstance().getAppSDKConfig().Channel;
    /**
     * Fixed at true, because no constructor argument or setter changes it.
     */
    private boolean isRealName = true;

    public FkHeartBeatApi(String uniqueId, String birthday) {
        this.uniqueId = uniqueId;
        this.birthday = birthday;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getH5Server().getHost();
    }

    @Override
    public String getApi() {
        return "/gc/publisherapp/anti/ping";
    }
}
