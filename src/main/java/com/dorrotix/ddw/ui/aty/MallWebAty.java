package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;

import com.dorrotix.ddw.api.ServerConfiger;
import com.dorrotix.ddw.base.BaseWebAty;
import com.dorrotix.ddw.jsbridge.JsInvokeJavaScope;

import wendu.dsbridge.DWebView;

/**
 * The mall page; its scripts ask the app for the user's token through JsInvokeJavaScope.
 */
public class MallWebAty extends BaseWebAty {

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initWebView("商城");
        ((DWebView) webView).addJavascriptObject(new JsInvokeJavaScope(), null);
        webView.loadUrl(ServerConfiger.getMallUrl());
    }
}
