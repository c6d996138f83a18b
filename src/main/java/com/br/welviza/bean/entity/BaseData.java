/*
 * Result block shared by the answer classes: code decides success and msg carries the text to
 * show. Both are strings without setters, so they come only from parsing.
 */
package com.br.welviza.bean.entity;

/**
 * The envelope of every backend answer: {"result":{"code","msg"}}.
 */
public class BaseData {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
