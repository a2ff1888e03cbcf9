/*
 * Describes the pay-config request: the host is the pay server's host from RequestServerManager
 * and the path is UrlConst.PATH_PAY_CONFIG. GameID is copied when the object is built, so config
 * changes made after that don't reach an existing instance.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class PayConfigApi implements IRequestServer, IRequestApi {
  private String gameId;
  private String system;

  public PayConfigApi() {
    gameId = AppSDK.getInstance().getAppSDKConfig().GameID ;
    Log.d("TAG", "GAME_ID=" + gameId);
    system = "android";
  }

  @Override
  public String getHost() {
    return RequestServerManager.getInstance().getPayServer().getHost();
  }

  @Override
  public String getApi() {
    return UrlConst.PATH_PAY_CONFIG;
  }
}
