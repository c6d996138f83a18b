package com.br.welviza.appconfig;

public class WebSite {

    private static final String API = AppConfig.SERVER_HOST + "api.php/";

    public static final String LOGIN = API + "user/login";
    public static final String SEND_CODE = API + "user/send_code";
    public static final String REGISTER = API + "user/register";
    public static final String FORGET_PWD = API + "user/forget_pwd";
}
