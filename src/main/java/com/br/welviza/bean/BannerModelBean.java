package com.br.welviza.bean;

import com.br.welviza.bean.entity.BaseData;

import java.util.List;

/**
 * The wallet's banners.
 */
public class BannerModelBean extends BaseData {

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
            private String image;
            private String url;
            private String name;

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }

            public String getName() {
                return name;
            }
        }
    }
}
