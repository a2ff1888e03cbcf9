package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.BodyType;

/**
 * desc   : 请求体类型配置; every request of this SDK posts JSON
 */
public interface IRequestType {

    /**
     * Override this to change the body type that BaseRequest passes to createRequest.
     */
    default BodyType getType() {
        return BodyType.JSON;
    }
}
