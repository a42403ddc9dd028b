package com.dorrotix.ddw.activity;

import android.os.Bundle;

import com.dorrotix.ddw.api.Api;
import com.dorrotix.ddw.base.BaseWebAty;

/**
 * The user service agreement, the server's page at Api.SERVICE_AGREEMENT.
 */
public class ServiceAgreementActivity extends BaseWebAty {

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initWebView("用户服务协议");
        webView.loadUrl(Api.SERVICE_AGREEMENT);
    }
}
