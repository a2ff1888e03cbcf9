/*
 * Mutable holder for a switch id and a map of custom parameters. The constructor leaves the id
 * null, and the map also starts as null.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.HashMap;

public class SwitchData {
    public SwitchData(){
        switchId = null;
    }

    public String getSwitchId() {
        return switchId;
    }

    public void setSwitchId(String switchId) {
        this.switchId = switchId;
    }

    String switchId;

    public HashMap<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(HashMap<String, Object> customParam) {
        this.customParam = customParam;
    }

    HashMap<String,Object> customParam;

}
