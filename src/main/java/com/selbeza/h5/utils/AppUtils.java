package com.selbeza.h5.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class AppUtils {

    /** The installed versionCode; 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        // The app looks itself up by its own package name; flags 0 asks for no extra package data.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
