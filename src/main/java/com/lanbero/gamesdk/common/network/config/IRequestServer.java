package com.lanbero.gamesdk.common.network.config;

/**
 * desc   : 请求服务配置: the scheme and host that an Api's path is appended to
 */
public interface IRequestServer extends IRequestType {

    String getHost();
}
