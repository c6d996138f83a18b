package com.br.welviza.bean;

import com.br.welviza.bean.entity.BaseData;

import java.util.List;

/**
 * The user's merchants counted by level.
 */
public class MyMerchantModelBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String total;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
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
