/*
 * One bank in PayBankInfo's credit bankList: a display name and a code, both read-only strings
 * filled by parsing.
 */
package com.br.welviza.bean.entity;

public class PayBankItem {

    private String bankName;
    private String bankCode;

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }
}
