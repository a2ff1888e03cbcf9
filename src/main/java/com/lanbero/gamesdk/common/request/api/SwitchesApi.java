/*
 * Describes the request for the status of several switches at once, sent to the platform server's
 * host on a fixed path; it keeps no state.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class SwitchesApi implements IRequestServer, IRequestApi {

  public SwitchesApi() {

  }

  @Override
  public String getHost() {
    return RequestServerManager.getInstance().getPlatformServer().getHost();
  }

  @Override
  public String getApi() {
    return "/custom-switch/api/v1/switch/multi/status";
  }

}
