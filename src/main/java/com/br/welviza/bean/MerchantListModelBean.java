package com.br.welviza.bean;

import com.br.welviza.bean.entity.BaseData;

import java.util.List;

/**
 * Merchants of one level: a status tab or a search.
 */
public class MerchantListModelBean extends BaseData {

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
            private String name;
            private String account;
            private String status;

            public String getName() {
                return name;
            }

            public String getAccount() {
                return account;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
