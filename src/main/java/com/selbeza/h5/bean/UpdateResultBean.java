/*
 * Holds an update-check response as two slots, meta and data, which callers fill and read through
 * plain getters and setters.
 */
package com.selbeza.h5.bean;

import com.lanbero.gamesdk.common.beans.H5AppMetaData;

public class UpdateResultBean {
    private H5AppMetaData meta;
    private UpdateInfoDate data;

    public H5AppMetaData getMeta() {
        return meta;
    }

    public void setMeta(H5AppMetaData meta) {
        this.meta = meta;
    }

    public UpdateInfoDate getData() {
        return data;
    }

    public void setData(UpdateInfoDate data) {
        this.data = data;
    }
}
