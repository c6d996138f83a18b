/*
 * Stand-in for okhttputils (com.zhy.http.okhttp) on OkHttp 3: a multipart form post whose
 * callbacks run on the main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
