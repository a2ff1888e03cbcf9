package com.lanbero.gamesdk.common.network.config;

/**
 * desc   : 请求接口配置: the path (and query, if any) that follows the host
 */
public interface IRequestApi {

    /**
     * Appended to the host with nothing in between, e.g. "/login".
     */
    String getApi();
}
