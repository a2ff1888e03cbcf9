/*
 * Sends each message straight to Logcat with its priority and tag unchanged.
 */
package com.lanbero.gamesdk.common.logs;

/**
 * desc   : Logcat 输出
 */
public class AndroidLogAdapter implements LogAdapter {

    @Override
    public void log(int priority, String tag, String message) {
        android.util.Log.println(priority, tag, message);
    }
}
