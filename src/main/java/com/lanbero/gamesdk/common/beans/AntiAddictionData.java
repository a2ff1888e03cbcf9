/*
 * Holds two integer settings read from a response map, antiAddiction and delay. The static factory
 * fills them, and the getters and setters expose them.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class AntiAddictionData {

    private int antiAddiction;

    private int delay;


    public int getAntiAddiction() {
        return antiAddiction;
    }

    public void setAntiAddiction(int antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }


    /**
     * Reads each key through SafeMap.transformTo with 0 as the fallback, so a missing key leaves
     * that field at 0. The map itself is not kept.
     */
    public static AntiAddictionData transformToAntiAddictionData(Map<String, Object> data) {
        AntiAddictionData antiAddictionData = new AntiAddictionData();
        antiAddictionData.antiAddiction = SafeMap.transformTo(data, "antiAddiction", 0);
        antiAddictionData.delay = SafeMap.transformTo(data, "delay", 0);
        return antiAddictionData;
    }

}
