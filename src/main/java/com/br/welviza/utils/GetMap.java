package com.br.welviza.utils;

import android.content.Context;

import com.br.welviza.appconfig.AppConfig;
import com.br.welviza.appconfig.SPConfig;
import com.br.welviza.bean.LoginTes;

import java.util.HashMap;
import java.util.Map;

public class GetMap {

    /**
     * The parameters every request carries: the platform id and, when logged in, the access token.
     */
    public static Map<String, String> getMap(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("pfid", AppConfig.PFID);
        LoginTes.DataBean userInfo = SPConfig.getInstance(context).getUserInfo();
        map.put("access_token", userInfo == null || userInfo.getAccess_token() == null ? "" : userInfo.getAccess_token());
        return map;
    }
}
