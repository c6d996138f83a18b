package com.example.xlib.utils;

public class CommonUtils {

    private static long lastClickTime;

    /**
     * Whether this click follows the last one within half a second.
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
