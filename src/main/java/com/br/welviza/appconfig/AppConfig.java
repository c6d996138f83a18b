package com.br.welviza.appconfig;

import com.br.welviza.MyApp;
import com.br.welviza.R;

public class AppConfig {

    public static String PFID = MyApp.myApp.getResources().getString(R.string.pfid);

    // The backend's address: the one setting, in res/values/config.xml.
    public static final String SERVER_HOST = MyApp.myApp.getResources().getString(R.string.server_host);
}
