package com.lanbero.gamesdk.common.beans;

/**
 * An H5 server answer whose data is a string ("success").
 */
public class H5AppData extends HttpData<String> {
}
