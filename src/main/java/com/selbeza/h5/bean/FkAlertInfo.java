package com.selbeza.h5.bean;

/**
 * An anti-addiction alert from the H5 server: the message that ends the game.
 */
public class FkAlertInfo {
    /**
     * A non-null msg is what makes MainActivity show its dialog.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
