/*
 * Insertion-ordered parameter map used to build a request. A null key or value is ignored, and
 * putting an existing key replaces its value while keeping its original position.
 */
package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * desc   : 请求参数封装; null values are never stored
 */
public final class HttpParams {

    private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();

    public void put(String key, Object value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
    }

    public Object get(String key) {
        return mParams.get(key);
    }

    public Set<String> getNames() {
        return mParams.keySet();
    }

    public boolean isEmpty() {
        return mParams.isEmpty();
    }
}
