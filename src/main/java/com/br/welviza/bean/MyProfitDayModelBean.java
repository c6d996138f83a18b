/*
 * Answer holding one page of a day's profit entries as data.list; each entry has a title, a money
 * amount and a time. All three are strings, so amounts must be parsed before any arithmetic.
 */
package com.br.welviza.bean;

import com.br.welviza.bean.entity.DataInfo;
import com.br.welviza.bean.entity.ListData;

/**
 * One page of a day's profit entries.
 */
public class MyProfitDayModelBean extends DataInfo<MyProfitDayModelBean.DataBean> {

    public static class DataBean extends ListData<DataBean.ListBean> {

        public static class ListBean {
            private String title;
            private String money;
            private String time;

            public String getTitle() {
                return title;
            }

            public String getMoney() {
                return money;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
