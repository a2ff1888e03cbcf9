/*
 * Describes the order-status endpoint. getHost reads the pay server's host from
 * RequestServerManager on every call instead of caching it, and getApi returns the fixed
 * order/status path.
 */
package com.lanbero.pay.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * @ClassName QueryOrderStatusApi
 * @Description 查询订单状态
 */
public class QueryOrderStatusApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPayServer().getHost();
    }

    @Override
    public String getApi() {
        return "/pay-app-server/api/v1/order/status";
    }
}
