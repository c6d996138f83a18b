/*
 * Gives the display width in pixels and the process name set in the app's application info.
 */
package com.example.xlib.utils;

import android.content.Context;

public class PackageUtils {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAppProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }
}
