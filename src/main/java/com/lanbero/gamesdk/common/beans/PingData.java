package com.lanbero.gamesdk.common.beans;

/**
 * The (unread) data of a lifecycle ping answer.
 */
public class PingData {
}
