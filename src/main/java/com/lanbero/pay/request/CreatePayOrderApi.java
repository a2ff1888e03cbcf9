/*
 * Describes the pay-order endpoint that PayDialog posts its JSON body to. getHost reads the pay
 * server's host from RequestServerManager on every call, and getApi returns the fixed order/pay
 * path.
 */
package com.lanbero.pay.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * @ClassName CreatePayOrderApi
 * @Description 付款下订单
 */
public class CreatePayOrderApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPayServer().getHost();
    }

    @Override
    public String getApi() {
        return "/pay-app-server/api/v1/order/pay";
    }
}
