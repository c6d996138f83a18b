/*
 * Stand-in for SmartRefreshLayout 1.0's ClassicsHeader: the header with its progress image.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ClassicsHeader extends LinearLayout {

    private final ImageView progressView;

    public ClassicsHeader(Context context) {
        super(context);
        progressView = new ImageView(context);
        addView(progressView);
    }

    public ImageView getProgressView() {
        return progressView;
    }

    /** This header shows no last-refresh time either way. */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        return this;
    }
}
