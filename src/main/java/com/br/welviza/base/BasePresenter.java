/*
 * Base of the presenters: it holds the screen as mvpView until detachView clears it. Its post
 * sends a form through the app's Volley queue and turns any failure into a short message.
 */
package com.br.welviza.base;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.br.welviza.MyApp;
import com.br.welviza.netold.GsonRequest;

import java.util.Map;

public class BasePresenter<V> {

    protected V mvpView;

    public BasePresenter(V view) {
        this.mvpView = view;
    }

    /**
     * Called from MvpActivity.onDestroy, so a reply that arrives later finds mvpView null.
     */
    public void detachView() {
        mvpView = null;
    }

    /**
     * Posts the form to the backend; an answer that does not parse fails with "数据解析错误".
     */
    protected <T> void post(String url, Map<String, String> map, Class<T> clazz,
                            Response.Listener<T> listener, final FailListener fail) {
        MyApp.myApp.getRequestQueue().add(new GsonRequest<>(Request.Method.POST, url, clazz, listener,
                error -> fail.onFail(error instanceof ParseError ? "数据解析错误" : "网络连接失败"), map));
    }

    public interface FailListener {
        void onFail(String msg);
    }
}
