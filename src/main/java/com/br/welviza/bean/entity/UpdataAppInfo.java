package com.br.welviza.bean.entity;

/**
 * The answer to the update check.
 */
public class UpdataAppInfo extends DataInfo<updataData> {
}
