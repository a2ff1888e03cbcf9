package com.lanbero.gamesdk.common.beans;

/**
 * The (unread) data of a verify-code answer.
 */
public class ResultData {
}
