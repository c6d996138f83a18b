/*
 * Stand-in for SmartRefreshLayout 1.0, on the support SwipeRefreshLayout: a pull, or autoRefresh(),
 * runs the refresh listener; autoLoadmore() runs the load-more listener, as pulling up at the
 * list's end does.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Unlike the library, whose layout is its own view group with a footer, this stub extends
 * SwipeRefreshLayout and has no footer, so load-more runs only through autoLoadmore(), never by
 * pulling up.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private final ClassicsHeader header;
    private boolean enableLoadmore = true;
    private boolean loading;
    private OnLoadmoreListener onLoadmoreListener;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener onRefreshListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ClassicsHeader(context);
    }

    public ClassicsHeader getRefreshHeader() {
        return header;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        onRefreshListener = listener;
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshListener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    public void autoRefresh() {
        setRefreshing(true);
        onRefreshListener.onRefresh(this);
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
    }

    public void autoLoadmore() {
        if (enableLoadmore && !loading && onLoadmoreListener != null) {
            loading = true;
            onLoadmoreListener.onLoadmore(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadmore() {
        loading = false;
    }
}
