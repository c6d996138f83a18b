/*
 * Answer holding a list of entries, each with a title, content and time string. MessageFragment
 * parses it through GsonRequest both when loading and when clearing; when clearing, only the
 * result block is used.
 */
package com.br.welviza.bean;

import com.br.welviza.bean.entity.DataInfo;
import com.br.welviza.bean.entity.ListData;

/**
 * The user's messages (data.list), or the promotional copies, which have the same shape.
 */
public class MessageModelBean extends DataInfo<MessageModelBean.DataBean> {

    public static class DataBean extends ListData<DataBean.ListBean> {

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
