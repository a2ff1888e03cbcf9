package com.lanbero.gamesdk.common.beans;

/**
 * A pay order: the pay type and what that pay app needs.
 */
public class PayOrderData {
    /**
     * Selects whether wxPayInfo or aliPayInfo applies.
     */
    private String platType;
    private WxPayInfo wxPayInfo;
    private String aliPayInfo;

    public String getPlatType() {
        return platType;
    }

    public WxPayInfo getWxPayInfo() {
        return wxPayInfo;
    }

    public String getAliPayInfo() {
        return aliPayInfo;
    }
}
