/*
 * Answer holding the user's bank cards as data.list; each entry has a bank name and a card number,
 * both strings. They have getters only, so their values come from parsing alone.
 */
package com.br.welviza.bean;

import com.br.welviza.bean.entity.DataInfo;
import com.br.welviza.bean.entity.ListData;

/**
 * The user's bank cards.
 */
public class BankCardModelBean extends DataInfo<BankCardModelBean.DataBean> {

    public static class DataBean extends ListData<DataBean.ListBean> {

        public static class ListBean {
            private String bank_name;
            private String card_no;

            public String getBank_name() {
                return bank_name;
            }

            public String getCard_no() {
                return card_no;
            }
        }
    }
}
