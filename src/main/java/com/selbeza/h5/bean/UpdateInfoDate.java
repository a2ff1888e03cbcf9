package com.selbeza.h5.bean;

/**
 * An offered update: its texts, "must" for a forced one, and the APK's URL.
 */
public class UpdateInfoDate {
    private String title;
    private String desc;
    /**
     * Kept as text; a forced update is told by the value "must".
     */
    private String status;
    private String appUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
