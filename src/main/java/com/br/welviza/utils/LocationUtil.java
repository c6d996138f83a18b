package com.br.welviza.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;

public class LocationUtil {

    private static final LocationUtil instance = new LocationUtil();

    public static LocationUtil getInstance() {
        return instance;
    }

    /**
     * A started client; the caller sets its listener, which gets one location.
     */
    public AMapLocationClient getAMapLocationClient(Context context) {
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        client.startLocation();
        return client;
    }
}
