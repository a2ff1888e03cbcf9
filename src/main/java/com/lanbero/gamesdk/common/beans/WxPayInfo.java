/*
 * Holds the WeChat pay request fields of an order as read-only strings. Field names follow the
 * JSON keys, which is why some keep underscores, such as app_id and nonce_str.
 */
package com.lanbero.gamesdk.common.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay request fields of a pay order.
 */
public class WxPayInfo {
    private String app_id;
    private String partnerId;
    private String prepayId;
    private String nonce_str;
    private String timestamp;
    /**
     * The JSON key is "package", a Java keyword, so Gson maps it onto packageName through this
     * annotation.
     */
    @SerializedName("package")
    private String packageName;
    private String sign;

    public String getApp_id() {
        return app_id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }
}
