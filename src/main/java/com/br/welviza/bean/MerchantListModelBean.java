/*
 * Answer listing merchants as data.list; each entry has a name, an account and a status, all
 * strings. A status is therefore compared as text. A list the JSON leaves out reads as null.
 */
package com.br.welviza.bean;

import com.br.welviza.bean.entity.DataInfo;
import com.br.welviza.bean.entity.ListData;

/**
 * Merchants of one level: a status tab or a search.
 */
public class MerchantListModelBean extends DataInfo<MerchantListModelBean.DataBean> {

    public static class DataBean extends ListData<DataBean.ListBean> {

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
