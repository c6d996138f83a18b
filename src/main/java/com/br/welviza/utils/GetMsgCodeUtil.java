/*
 * Treats a result code as success only when it is exactly the string "10000"; null and any other
 * string fail.
 */
package com.br.welviza.utils;

public class GetMsgCodeUtil {

    private static final GetMsgCodeUtil instance = new GetMsgCodeUtil();

    public static GetMsgCodeUtil getInstance() {
        return instance;
    }

    public boolean isSucceed(String code) {
        return "10000".equals(code);
    }
}
