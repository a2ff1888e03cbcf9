/*
 * Fetches the game's ad configuration from the host server and caches it as a map from key to
 * AdData. requestAdConfig sends a GET for the configured game id. On success it stores the
 * payload, then passes the result on to the caller's listener. getAdDataMap returns that cache,
 * which stays null until a successful response arrives.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.HashMap;

public class AdConfig {
    private HashMap<String, AdData> adDataMap = null;

    public HashMap<String, AdData> getAdDataMap() {
        return adDataMap;
    }

    /**
     * The query string fixes gameTp to app and adTp to appToponAdId; only GameID varies. The
     * listener may be null.
     */
    public void requestAdConfig(OnHttpListener<HttpData<HashMap<String, AdData>>> listener) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .server(RequestServerManager.getInstance().getHostServer().getHost())
                .api("/comb-ad-server/api/v1/combAd" + "?gameId=" +
                        AppSDK.getInstance().getAppSDKConfig().GameID + "&gameTp=" + "app" + "&adTp=" + "appToponAdId")
                .request(new OnHttpListener<HttpData<HashMap<String, AdData>>>() {
                    @Override
                    public void onSucceed(HttpData<HashMap<String, AdData>> result) {
                        // A null result is dropped silently: neither the cache nor the caller's
                        // listener is touched.
                        if (result != null) {
                            // If the envelope has no data, this sets the cache to null yet still
                            // reports success.
                            adDataMap = result.getData();
                            if (listener != null) {
                                listener.onSucceed(result);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (listener != null) {
                            listener.onFail(e);
                        }
                    }
                });
    }
}
