package com.br.welviza.bean.entity;

/**
 * The answer to a request for an SMS code.
 */
public class CodeData extends BaseData {
}
