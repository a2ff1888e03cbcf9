/*
 * Decides which pay types to offer by combining two sources: flags registered locally through
 * addSupport, and an ordered list fetched from the server by requestPayConfig. getPayList yields
 * the server's entries that are flagged true, in server order.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.PayConfigData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.PayConfigApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付配置
 */
public class PayConfig {
    private static final String TAG = "PayConfig";
    /**
     * Local flag per pay type. A type absent here is treated as unsupported.
     */
    private final HashMap<String, Boolean> isSupport = new HashMap<>();
    private List<String> payList = null;

    public static final String PAY_TYPE_ALIPAY = "aliPay";
    public static final String PAY_TYPE_IOS = "iosInApp";
    public static final String PAY_TYPE_WECHAT = "wxPay";
    public static final String PAY_TYPE_YYB = "yybPay";

    public void addSupport(String key, boolean isSupport) {
        this.isSupport.put(key, isSupport);
    }


    /**
     * Returns null until at least one flag is registered and a non-empty server list has arrived;
     * otherwise it may return an empty list. For example, a server list of [wxPay, aliPay, yybPay]
     * with aliPay true and wxPay false gives [aliPay].
     */
    public ArrayList<String> getPayList() {
        if (isSupport.size() > 0 && payList != null && payList.size() > 0) {
            ArrayList<String> strings = new ArrayList<>();
            for (String payType : payList) {
                // This local shadows the field, which is why the map is reached through this.
                Boolean isSupport = this.isSupport.get(payType);
                if (isSupport != null && isSupport) {
                    strings.add(payType);
                }
            }
            return strings;
        }
        return null;
    }

    /**
     * Sets no server, unlike the login and ad requests. A failure or an empty list keeps the
     * previous pay list.
     */
    public void requestPayConfig() {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new PayConfigApi())
                .request(new OnHttpListener<PayConfigData>() {
                    @Override
                    public void onSucceed(PayConfigData result) {
                        if (result != null && result.getData() != null && result.getData().size() > 0) {
                            // Keeps the response's list object itself.
                            payList = result.getData();
                            Log.d(TAG, "requestPayConfig");
                            Log.d(payList);
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }
}
