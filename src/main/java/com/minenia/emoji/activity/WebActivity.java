/*
 * Loads the URL from the link_url extra into a WebView, and the navigation bar's back control
 * finishes the activity.
 */
package com.minenia.emoji.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minenia.emoji.R;
import com.minenia.emoji.base.BaseActivity;
import com.minenia.emoji.customview.TopNavigationBar;

/**
 * Shows the page at the "link_url" extra.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TopNavigationBar topNavigationBar = findViewById(R.id.top_navigation_bar);
        topNavigationBar.setOnLeftBackListener(new TopNavigationBar.LeftBackClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link_url"));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_web;
    }
}
