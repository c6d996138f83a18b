package com.example.xlib.utils;

import android.content.Context;

public class PackageUtils {

    public static String getAppProcessName(Context context) {
        return context.getApplicationInfo().processName;
    }
}
