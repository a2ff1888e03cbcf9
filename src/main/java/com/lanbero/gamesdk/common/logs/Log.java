/*
 * Static logging facade that hands each message to every registered adapter, in the order they
 * were added. With no adapter added, calls do nothing.
 */
package com.lanbero.gamesdk.common.logs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * desc   : 日志门面; silent until an adapter is added
 */
public final class Log {

    /**
     * A copy-on-write list lets adapters be added from one thread while another iterates during
     * logging, without locking.
     */
    private static final List<LogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    public static void addLogAdapter(LogAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static void d(String tag, String message) {
        log(android.util.Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(android.util.Log.INFO, tag, message);
    }

    public static void e(String tag, String message) {
        log(android.util.Log.ERROR, tag, message);
    }

    /**
     * Logs any object under the fixed tag "Log".
     */
    public static void d(Object object) {
        log(android.util.Log.DEBUG, "Log", String.valueOf(object));
    }

    private static void log(int priority, String tag, String message) {
        for (LogAdapter adapter : ADAPTERS) {
            // String.valueOf turns a null message into the text "null", so adapters never receive
            // null.
            adapter.log(priority, tag, String.valueOf(message));
        }
    }
}
