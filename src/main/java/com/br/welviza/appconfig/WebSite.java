/*
 * Builds each backend endpoint as AppConfig.SERVER_HOST, then "api.php/", then a fixed path.
 */
package com.br.welviza.appconfig;

public class WebSite {

    /**
     * Read when the class first loads, so MyApp.onCreate must already have set MyApp.myApp,
     * through which AppConfig reads the host. The host must end with a slash, since none is added:
     * a host of "h/" gives "h/api.php/user/login".
     */
    private static final String API = AppConfig.SERVER_HOST + "api.php/";

    /**
     * These are not compile-time constants, because they depend on a resource read at run time;
     * each is fixed when the class loads and stays the same while the app runs.
     */
    public static final String LOGIN = API + "user/login";
    public static final String SEND_CODE = API + "user/send_code";
    public static final String REGISTER = API + "user/register";
    public static final String FORGET_PWD = API + "user/forget_pwd";
    public static final String MY_MERCHANT = API + "merchant/levels";
    public static final String MERCHANT_LIST = API + "merchant/list";
    public static final String MERCHANT_SEARCH = API + "merchant/search";
    public static final String PROFIT_DAY = API + "profit/day";
    public static final String MY_RATE = API + "rate/list";
    public static final String SET_NOTICE = API + "user/notice";
    public static final String Get_Bank_url = API + "user/banks";
    public static final String UploadFileUrl = API + "upload";
    public static final String IMPROVE_INFORMATION = API + "user/improve";
    public static final String BANNER = API + "banner";
    public static final String MESSAGE_LIST = API + "message/list";
    public static final String MESSAGE_CLEAR = API + "message/clear";
    public static final String COPY_LIST = API + "copy/list";
    public static final String UpdateUrl = API + "app/update";
    public static final String SUMAPAY_URL = API + "pay/banks";
    public static final String SENDCODE_URL = API + "pay/send_code";
    public static final String Pay_Order_URL = API + "pay/order";
    // Carries a query already: the images are appended as "&imgs=".
    public static final String POST_CENTER_DOC_PIC = API + "copy/post?from=app";
    public static final String Upload_Img_Url = API + "user/upload_img";
    public static final String IMPROVE_INFORMATION_New = API + "user/improve_new";
    public static final String UploadMerFileUrl = API + "merchant/upload";
}
