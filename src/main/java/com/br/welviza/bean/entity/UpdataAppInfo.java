package com.br.welviza.bean.entity;

/**
 * The answer to the update check.
 */
public class UpdataAppInfo extends BaseData {

    private updataData data;

    public updataData getData() {
        return data;
    }
}
