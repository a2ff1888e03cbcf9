/*
 * Describes the identity-card real-name request on the H5 server. Every field starts null and is
 * filled by a setter that returns this, so calls can chain, as in new
 * RealNameCheckApi().setGameId(g).setUniqueId(u).setTime(t).setSign(s).
 */
package com.selbeza.h5.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.config.IRequestType;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 实名认证接口
 */
public class RealNameCheckApi implements IRequestServer, IRequestApi, IRequestType {
    /**
     * 应用唯一ID。
     */
    private String gameId;
    /**
     * 应用内用户唯一Id
     */
    private String uniqueId;
    /**
     * 时间戳
     */
    private String time;
    /**
     * 签名
     */
    private String sign;

    /**
     * The setters may be called in any order. Calling one twice keeps only the later value, and a
     * field never set stays null.
     */
    public RealNameCheckApi setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    public RealNameCheckApi setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public RealNameCheckApi setTime(String time) {
        this.time = time;
        return this;
    }

    public RealNameCheckApi setSign(String sign) {
        this.sign = sign;
        return this;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getH5Server().getHost();
    }

    @Override
    public String getApi() {
        return "/gc/publisherapp/identitycard";
    }
}
