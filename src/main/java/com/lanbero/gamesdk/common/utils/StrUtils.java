/*
 * Turns an SDK result code into a localized message by finding an Android string resource by name
 * in the package of the context held by AppSDK.
 */
package com.lanbero.gamesdk.common.utils;

import com.lanbero.gamesdk.common.AppSDK;

public class StrUtils {


    public static String getString(int code){
        // Code 10001 becomes the resource name E10001.
        String name = String.valueOf("E" + code);
        return getResourceString(name);
    }

    public static String getResourceString(String name) {
        int identifier = AppSDK.getInstance().getActContext().getResources().getIdentifier(name, "string",
                AppSDK.getInstance().getActContext().getPackageName());
        // getIdentifier returns 0 for an unknown name, so a missing resource gives null instead of
        // an exception.
        if (identifier == 0) {
            return null;
        } else {
            return AppSDK.getInstance().getActContext().getResources().getString(identifier);
        }
    }

}
