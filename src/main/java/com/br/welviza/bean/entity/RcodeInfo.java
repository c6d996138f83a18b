package com.br.welviza.bean.entity;

/**
 * The answer to a payment's SMS code or to the payment.
 */
public class RcodeInfo extends BaseData {
}
