package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;

/**
 * The game's login types in display order; the host is the user-center server given to server().
 */
public class GetLoginConfigApi implements IRequestApi {
  private String gameId;

  public GetLoginConfigApi() {
    // Read from the SDK config when the Api is constructed, so create it after that config exists.
    gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
  }

  @Override
  public String getApi() {
    return "/ucenter-app-server/api/v1/login/config";
  }
}
