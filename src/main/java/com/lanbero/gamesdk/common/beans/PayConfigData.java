/*
 * Response shape for the pay-config request: a Meta with an error code and message, and a list of
 * pay-type keys. PayConfig stores that list as its pay list. Getters only.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.List;

public class PayConfigData {
    private Meta meta;
    private List<String> data;

    public Meta getMeta() {
        return meta;
    }

    public List<String> getData() {
        return data;
    }

    public static class Meta {
        private int errCode;
        private String errMsg;

        public int getCode() {
            return errCode;
        }

        public String getMessage() {
            return errMsg;
        }
    }
}
