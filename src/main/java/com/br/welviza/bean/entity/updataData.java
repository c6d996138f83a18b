/*
 * Update-check data part: down_url is where the new build is fetched, and version_desc is the text
 * shown for it. is_update is a string, so its cases are compared as text.
 */
package com.br.welviza.bean.entity;

/**
 * is_update: "0" none, "1" optional, "2" required.
 */
public class updataData {

    private String is_update;
    private String down_url;
    private String version_desc;

    public String getIs_update() {
        return is_update;
    }

    public String getDown_url() {
        return down_url;
    }

    public String getVersion_desc() {
        return version_desc;
    }
}
