package com.lanbero.gamesdk.common.beans;

/**
 * The meta of the H5 servers' answers.
 */
public class H5AppMetaData {
    /**
     * The server's result code and its text.
     */
    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
