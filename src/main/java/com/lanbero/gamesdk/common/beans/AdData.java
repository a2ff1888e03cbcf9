package com.lanbero.gamesdk.common.beans;

/**
 * One ad placement of the ad config.
 */
public class AdData {
}
