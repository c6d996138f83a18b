package com.br.welviza.bean.entity;

/**
 * The answer to a file upload: the stored file's URL.
 */
public class FileInfo extends DataInfo<FileInfo.DataBean> {

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
