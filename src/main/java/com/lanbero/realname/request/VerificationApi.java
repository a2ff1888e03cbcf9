/*
 * Builds the ID-card verification request sent to the H5 server host. Callers fill its fields
 * through setters that each return this, so the calls can be chained, for example new
 * VerificationApi().setGameId(g).setOpenId(o).setSign(s). A field that is never set keeps its Java
 * default of null, 0 or false.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.config.IRequestType;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class VerificationApi implements IRequestServer, IRequestApi, IRequestType {

    private String openId;
    private String gameId;
    /**
     * Stored as an int, so any value passed to setTime must fit in 32 bits, and a caller holding a
     * long has to narrow it first.
     */
    private int time;
    private String sign;
    private boolean useCloud;
    private String identityCard;
    private String realName;


    public VerificationApi setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public VerificationApi setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public VerificationApi setTime(int time) {
        this.time = time;
        return this;
    }

    public VerificationApi setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public VerificationApi setUseCloud(boolean useCloud) {
        this.useCloud = useCloud;
        return this;
    }

    public VerificationApi setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
        return this;
    }

    public VerificationApi setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getH5Server().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_USERCENTER_IDCARD_VERIF;
    }

}
