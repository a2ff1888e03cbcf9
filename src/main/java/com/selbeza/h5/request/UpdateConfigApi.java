/*
 * Describes the version-check request. The constructor fills the app's version code, the caller's
 * third-party channel and fixed type and system values, and the host comes from the platform
 * server.
 */
package com.selbeza.h5.request;

import android.content.Context;

import com.selbeza.h5.utils.AppUtils;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 检测更新接口定义
 */
public class UpdateConfigApi implements IRequestServer, IRequestApi {
    private String gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    private int versionCode;
    private String gameTp;
    private String thirdChannel;
    private String system;

    public UpdateConfigApi(Context context, String thirdChannel) {
        // Read once through AppUtils when the object is built, so it reflects the installed
        // version at that moment.
        this.versionCode = AppUtils.getVersionCode(context);
        this.gameTp = "h5App";
        this.system = "android";
        this.thirdChannel = thirdChannel;
    }

    @Override
    public String getHost() {
        // Unlike the other request classes here, this one uses the platform server, not the H5
        // server.
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }

    @Override
    public String getApi() {
        return "/common/api/v1/app/version";
    }
}
