/*
 * Read-only result of an order query, with two flags: success and paySuccess.
 */
package com.lanbero.gamesdk.common.beans;

public class QueryOrderStatusData {
    private boolean success;
    private boolean paySuccess;

    public boolean isSuccess() {
        return success;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }
}
