/*
 * Answer whose data is a JSON array rather than an object, so it extends DataInfo of a List
 * instead of using ListData. Each entry names a fee and holds level_list; each item there holds
 * pt_info rows of a name and a rate. Reaching a rate takes three list steps,
 * data[i].level_list[j].pt_info[k], and the rate stays a string.
 */
package com.br.welviza.bean;

import com.br.welviza.bean.entity.DataInfo;

import java.util.List;

/**
 * The fee entries of a level, each with its rate rows.
 */
public class RateModelBean extends DataInfo<List<RateModelBean.DataBean>> {

    public static class DataBean {
        private String name;
        private List<LevelListBean> level_list;

        public String getName() {
            return name;
        }

        public List<LevelListBean> getLevel_list() {
            return level_list;
        }

        public static class LevelListBean {
            private List<PtInfoBean> pt_info;

            public List<PtInfoBean> getPt_info() {
                return pt_info;
            }

            public static class PtInfoBean {
                private String name;
                private String rate;

                public String getName() {
                    return name;
                }

                public String getRate() {
                    return rate;
                }
            }
        }
    }
}
