/*
 * Describes the chat-room token request sent to the voice server; getApi signs a fixed path with
 * the map given to the constructor and returns null when no map was given.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class RTCTokenApi implements IRequestServer, IRequestApi {
  /**
   * Kept by reference, not copied, so entries changed before getApi is called are what gets
   * signed.
   */
  private Map<String, Object> map = null;

  public RTCTokenApi(Map<String, Object> data) {
    this.map = data;
  }

  @Override
  public String getApi() {
    if (map != null) {
      return Utils.signUrl("/speech-recognize-server/api/v1/chat_room/tokenSign", map);
    }
    return null;
  }

  @Override
  public String getHost() {
    return RequestServerManager.getInstance().getVoiceServer().getHost();
  }
}
