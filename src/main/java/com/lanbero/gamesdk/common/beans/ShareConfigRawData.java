/*
 * Holds the list of share schemes of a share config. The Schemes type declares no fields, and the
 * list stays null until set.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.List;

public class ShareConfigRawData {

    private List<Schemes> schemes;

    public void setSchemes(List<Schemes> schemes) {
        this.schemes = schemes;
    }

    public List<Schemes> getSchemes() {
        return schemes;
    }

    /** One share scheme of the share config. */
    public static class Schemes {
    }
}
