/*
 * Loads one web page, given with its title in the extras, into a WebView under the shared toolbar.
 */
package com.br.welviza.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.br.welviza.R;
import com.br.welviza.base.BasePresenter;
import com.br.welviza.base.MvpActivity;

/**
 * Shows the page at extra "url" under the title at extra "title".
 */
public class MyWeiViewActivity extends MvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wei_view);
        // The opener must pass extras.
        Bundle extras = getIntent().getExtras();
        initTitle(extras.getString("title"));
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("url"));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
