/*
 * The two HTTP verbs a download request can use; GET is the default.
 */
package com.lanbero.gamesdk.common.network.model;

/**
 * desc   : 请求方式
 */
public enum HttpMethod {

    GET,

    POST
}
