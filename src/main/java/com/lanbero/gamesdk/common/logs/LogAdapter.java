/*
 * One output target for Log; each call receives a single message with an android.util.Log
 * priority.
 */
package com.lanbero.gamesdk.common.logs;

/**
 * desc   : 日志输出目标
 */
public interface LogAdapter {

    void log(int priority, String tag, String message);
}
