/*
 * Generic response envelope that pairs a Meta, holding an error code and message, with a payload
 * of type T. It exposes getters only.
 */
package com.lanbero.gamesdk.common.beans;

public class HttpData<T> {
    private Meta meta;
    private T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }

    public static class Meta {
        private int errCode;
        private String errMsg;

        public int getErrCode() {
            return errCode;
        }

        public String getMessage() {
            return errMsg;
        }
    }
}
