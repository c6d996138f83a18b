/*
 * Answer holding the wallet banners as data.list; each entry has an image, a URL and a name. All
 * three are strings with getters and no setters, so their values come only from parsing.
 */
package com.br.welviza.bean;

import com.br.welviza.bean.entity.DataInfo;
import com.br.welviza.bean.entity.ListData;

/**
 * The wallet's banners.
 */
public class BannerModelBean extends DataInfo<BannerModelBean.DataBean> {

    public static class DataBean extends ListData<DataBean.ListBean> {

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
