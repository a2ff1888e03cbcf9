package com.lanbero.gamesdk.common.beans;

/**
 * The data of an anti-addiction ping answer, handed to the caller as a map.
 */
public class HeartBeatData {
}
