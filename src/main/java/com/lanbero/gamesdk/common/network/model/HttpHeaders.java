package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * desc   : 请求头封装; a later put under the same name replaces the earlier value
 */
public final class HttpHeaders {

    private final LinkedHashMap<String, String> mHeaders = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Null names or values are ignored, so they cannot clear a header.
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
    }

    public String get(String key) {
        return mHeaders.get(key);
    }

    /**
     * Names come back in insertion order.
     */
    public Set<String> getNames() {
        return mHeaders.keySet();
    }

    public boolean isEmpty() {
        return mHeaders.isEmpty();
    }
}
