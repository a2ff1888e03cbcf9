/*
 * Describes the basic-order endpoint for the HTTP client. getHost reads the pay server's host from
 * RequestServerManager on every call instead of caching it, and getApi returns the fixed
 * order/basic path.
 */
package com.lanbero.pay.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * @ClassName CreateBasicOrderApi
 * @Description 创建基础订单
 */
public class CreateBasicOrderApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPayServer().getHost();
    }

    @Override
    public String getApi() {
        return "/pay-app-server/api/v1/order/basic";
    }
}
