package com.lanbero.gamesdk.common.beans;

/**
 * A created order: its id and its amount in fen.
 */
public class BasicOrderData {
    private String orderId;
    /**
     * Amount in fen, so 1 yuan is 100.
     */
    private int money;

    public String getOrderId() {
        return orderId;
    }

    public int getMoney() {
        return money;
    }
}
