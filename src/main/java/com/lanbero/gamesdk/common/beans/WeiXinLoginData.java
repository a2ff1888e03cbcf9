/*
 * Mirrors the launcher login answer as two nested parts. meta carries the error code and message,
 * and data carries the entry URL plus the unique id, time and sign strings. Both classes expose
 * getters only and have no setters.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The answer of the launcher's login: the game entry and the signed user.
 */
public class WeiXinLoginData {
    private H5AppMetaData meta;
    private Data data;

    public H5AppMetaData getMeta() {
        return meta;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String entryUrl;
        private String uniqueId;
        private String time;
        private String sign;

        public String getEntryUrl() {
            return entryUrl;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public String getTime() {
            return time;
        }

        public String getSign() {
            return sign;
        }
    }
}
