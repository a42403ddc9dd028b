package com.dorrotix.ddw.base;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrotix.ddw.R;

import butterknife.BindView;

/**
 * Subclass layouts must contain toolbar, tv_title, progressBar and webView, because these bindings
 * are required.
 */
abstract public class BaseWebAty extends BasePhiAty {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.webView)
    WebView webView;
}
