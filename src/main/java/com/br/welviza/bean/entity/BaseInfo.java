package com.br.welviza.bean.entity;

/**
 * The answer to posting a promotional copy.
 */
public class BaseInfo extends BaseData {
}
