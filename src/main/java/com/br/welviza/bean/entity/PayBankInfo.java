package com.br.welviza.bean.entity;

import java.util.ArrayList;

/**
 * The banks that can pay an order by credit card.
 */
public class PayBankInfo extends DataInfo<PayBankInfo.DataBean> {

    public static class DataBean {
        private CreditBean credit;

        public CreditBean getCredit() {
            return credit;
        }
    }

    public static class CreditBean {
        private ArrayList<PayBankItem> bankList;

        public ArrayList<PayBankItem> getBankList() {
            return bankList;
        }
    }
}
