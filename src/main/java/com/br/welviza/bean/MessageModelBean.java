package com.br.welviza.bean;

import com.br.welviza.bean.entity.BaseData;

import java.util.List;

/**
 * The user's messages (data.list), or the promotional copies, which have the same shape.
 */
public class MessageModelBean extends BaseData {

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
            private String title;
            private String content;
            private String time;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
