package com.br.welviza.bean;

import com.br.welviza.bean.entity.BaseData;

import java.util.List;

/**
 * The user's bank cards.
 */
public class BankCardModelBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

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
