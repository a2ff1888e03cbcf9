package com.lanbero.gamesdk.common.config;

/**
 * What the SDK found on the device at start-up.
 */
public class SDKConfig {

    /**
     * Filled at start-up, so later installs or removals are not reflected.
     */
    public boolean isWeChatInstalled;
    public boolean isQQInstalled;
}
