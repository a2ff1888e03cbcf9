/*
 * Stand-in for the OAID library's factory (com.github.gzuliyujiang.oaid). OAID comes from a
 * vendor's device-id service; this device has none, so the id is never supported and a request
 * for it fails.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    public static IDeviceId with(Context context) {
        return new IDeviceId() {
            @Override
            public boolean supportOAID() {
                return false;
            }

            @Override
            public void doGet(IOAIDGetter getter) {
                getter.onOAIDGetError(new UnsupportedOperationException("No OAID provider on this device"));
            }
        };
    }
}
