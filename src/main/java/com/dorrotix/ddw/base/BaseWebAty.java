package com.dorrotix.ddw.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrotix.ddw.R;

import butterknife.BindView;

/**
 * Subclass layouts must contain toolbar, tv_title, progressBar and webView, because these bindings
 * are required. The layout is aty_web unless a subclass gives another.
 */
abstract public class BaseWebAty extends BasePhiAty {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.webView)
    protected WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_web;
    }

    @Override
    protected boolean useLightBarStatus() {
        return true;
    }

    /**
     * Back closes the screen, pages open inside the web view, and the bar shows the load progress.
     */
    protected void initWebView(String title) {
        initBackToolBar(toolbar);
        tvTitle.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
