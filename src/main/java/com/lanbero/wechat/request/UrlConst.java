/*
 * Holds the request path used to fetch person-to-person share jump data.
 */
package com.lanbero.wechat.request;

public class UrlConst {
    // 人传人分享跳转数据
    public static final String PATH_SHARE_DATA_URL = "/share/api/v1/scheme/all";
}
