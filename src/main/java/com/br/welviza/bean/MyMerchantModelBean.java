/*
 * Answer giving the user's merchants per level. Each entry in data.list names a level through
 * lfid, lf_name and level, together with its direct_count. The counts are strings, so they must be
 * parsed before they are summed or compared.
 */
package com.br.welviza.bean;

import com.br.welviza.bean.entity.DataInfo;
import com.br.welviza.bean.entity.ListData;

/**
 * The user's merchants counted by level.
 */
public class MyMerchantModelBean extends DataInfo<MyMerchantModelBean.DataBean> {

    public static class DataBean extends ListData<DataBean.ListBean> {
        /**
         * total sits beside the list in the data part, which is why this DataBean adds a field to
         * ListData.
         */
        private String total;

        public String getTotal() {
            return total;
        }

        public static class ListBean {
            private String lfid;
            private String lf_name;
            private String level;
            private String direct_count;

            public String getLfid() {
                return lfid;
            }

            public String getLf_name() {
                return lf_name;
            }

            public String getLevel() {
                return level;
            }

            public String getDirect_count() {
                return direct_count;
            }
        }
    }
}
