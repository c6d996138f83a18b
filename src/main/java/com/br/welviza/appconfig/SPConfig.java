/*
 * Keeps one SPConfig over the app's "spConfig" preferences file. Beans are stored as Gson JSON
 * text under a key and parsed back into their class. Open time, the read flag, the location and
 * the version info use plain values. Writes go through commit, so they finish on the calling
 * thread before the method returns.
 */
package com.br.welviza.appconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.br.welviza.bean.BankCardModelBean;
import com.br.welviza.bean.BannerModelBean;
import com.br.welviza.bean.LoginTes;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored login and the small caches of the app, kept as JSON in one SharedPreferences file.
 */
public class SPConfig {

    private static SPConfig spConfig;
    private final Context context;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SPConfig(Context context) {
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences("spConfig", Context.MODE_PRIVATE);
    }

    public static synchronized SPConfig getInstance(Context context) {
        // Rebuilt only when called with the context of another application. The instance holds the
        // application context, not the caller's, so it does not keep an activity alive.
        if (spConfig == null || spConfig.context != context.getApplicationContext()) {
            spConfig = new SPConfig(context);
        }
        return spConfig;
    }

    private void save(String key, Object value) {
        // A null value is written as a null string, which SharedPreferences treats as removing the
        // key, so a later read returns null.
        sp.edit().putString(key, value == null ? null : gson.toJson(value)).commit();
    }

    private <T> T read(String key, Class<T> type) {
        String json = sp.getString(key, null);
        // A missing key gives null instead of a parse of empty text.
        return json == null ? null : gson.fromJson(json, type);
    }

    public void saveUserInfo(LoginTes.DataBean dataBean) {
        save("userInfo", dataBean);
    }

    /**
     * The stored login, or null when nobody is logged in.
     */
    public LoginTes.DataBean getUserInfo() {
        return read("userInfo", LoginTes.DataBean.class);
    }

    public void clearUserInfo() {
        // Logging out drops the login, the bank cache and the read flag, so isRead becomes true
        // again; the banner cache, the open time and the saved location stay.
        sp.edit().remove("userInfo").remove("userBank").remove("isRead").commit();
    }

    public void saveUserBank(BankCardModelBean.DataBean dataBean) {
        save("userBank", dataBean);
    }

    /**
     * The cached bank cards; without a cache, one with no list.
     */
    public BankCardModelBean.DataBean getUserBank() {
        BankCardModelBean.DataBean dataBean = read("userBank", BankCardModelBean.DataBean.class);
        // Callers never get null here; an empty bean is returned when nothing was cached.
        return dataBean == null ? new BankCardModelBean.DataBean() : dataBean;
    }

    public void saveAD_Data(BannerModelBean.DataBean dataBean) {
        save("adData", dataBean);
    }

    public BannerModelBean.DataBean getAD_Data() {
        return read("adData", BannerModelBean.DataBean.class);
    }

    /**
     * When the share tab was last opened, in seconds; "0" before the first time.
     */
    public String getOpenTime() {
        return sp.getString("openTime", "0");
    }

    public void saveOpenTime(String openTime) {
        sp.edit().putString("openTime", openTime).commit();
    }

    /**
     * Whether the messages have been seen; true until one arrives.
     */
    public boolean isRead() {
        return sp.getBoolean("isRead", true);
    }

    public void setRead(boolean read) {
        sp.edit().putBoolean("isRead", read).commit();
    }

    public void saveLatLon(double latitude, double longitude, String address) {
        // Coordinates are kept as text, so a latitude of 30.5 is stored as "30.5".
        sp.edit().putString("is_keep_lat", String.valueOf(latitude))
                .putString("is_keep_lon", String.valueOf(longitude))
                .putString("is_keep_address", address).commit();
    }

    public Map<String, String> getLatLon() {
        Map<String, String> map = new HashMap<>();
        // Before any save, the map holds "0", "0" and an empty address.
        map.put("is_keep_lat", sp.getString("is_keep_lat", "0"));
        map.put("is_keep_lon", sp.getString("is_keep_lon", "0"));
        map.put("is_keep_address", sp.getString("is_keep_address", ""));
        return map;
    }

    /**
     * Returns the installed versionName and versionCode as text; if the package is not found, it
     * returns an empty name and the code "0".
     */
    public Map<String, String> getVersionNameInfo() {
        Map<String, String> map = new HashMap<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            map.put("versionname", info.versionName);
            map.put("versioncode", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            map.put("versionname", "");
            map.put("versioncode", "0");
        }
        return map;
    }
}
