package com.lanbero.gamesdk.common.network.model;

/**
 * desc   : 请求参数的格式
 */
public enum BodyType {

    /** 表单格式，兼容普通格式 */
    FORM,

    /** Json 格式 */
    JSON;
}
