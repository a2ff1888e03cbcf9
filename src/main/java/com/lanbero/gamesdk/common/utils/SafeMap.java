package com.lanbero.gamesdk.common.utils;

import java.util.Map;

/**
 * Typed reads from loosely typed maps (JSON from the web side, Gson maps from the servers).
 */
@SuppressWarnings("unchecked")
public class SafeMap {

    /**
     * Returns def for a null map, a missing key or a null value. A number is narrowed to the
     * default's number type (JSON numbers arrive as Integer, Long or Double); anything else is
     * returned as it is.
     */
    public static <T> T transformTo(Map map, String key, T def) {
        Object value = map == null ? null : map.get(key);
        if (value == null) {
            return def;
        }
        if (value instanceof Number && def instanceof Number) {
            Number n = (Number) value;
            // Narrowing truncates, e.g. a Double 2.7 read with an Integer default gives 2.
            if (def instanceof Integer) return (T) Integer.valueOf(n.intValue());
            if (def instanceof Long) return (T) Long.valueOf(n.longValue());
            if (def instanceof Double) return (T) Double.valueOf(n.doubleValue());
            if (def instanceof Float) return (T) Float.valueOf(n.floatValue());
        }
        // Unchecked: a String under a key read with an int default throws ClassCastException where
        // the caller assigns it.
        return (T) value;
    }

    /** Returns def unless the value is an instance of clazz. */
    public static <T> T transformTo(Map map, String key, T def, Class<T> clazz) {
        Object value = map == null ? null : map.get(key);
        // isInstance is false for null, so a missing key or a null map gives def.
        return clazz.isInstance(value) ? clazz.cast(value) : def;
    }
}
