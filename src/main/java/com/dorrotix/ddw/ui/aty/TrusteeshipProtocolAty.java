/*
 * The text comes from local storage, looked up by the current user name, and is shown as an HTML
 * string rather than loaded from a URL. The object handed back on agreeing is the same one read
 * here.
 */
package com.dorrotix.ddw.ui.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.base.BaseWebAty;
import com.dorrotix.ddw.bean.ProtocolBean;
import com.dorrotix.ddw.utils.DataPreference;
import com.dorrotix.ddw.utils.PhiUserUtils;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * The trusteeship protocol saved for this user. Agreeing returns RESULT_OK with the protocol under
 * "key_trusteeship_protocol"; with "key_need_show" false it is shown to read only.
 */
public class TrusteeshipProtocolAty extends BaseWebAty {

    @BindView(R.id.btn_agree)
    Button btnAgree;

    private ProtocolBean mProtocol;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_trusteeship_protocol;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initWebView("托管服务协议");
        mProtocol = DataPreference.getProtocol(PhiUserUtils.getUserName());
        // The extra defaults to true, so the button shows unless a caller passes false.
        btnAgree.setVisibility(fromIntent.getBooleanExtra("key_need_show", true) ? View.VISIBLE : View.GONE);
        // A protocol must be stored for this user name; its ptcontent is rendered as text/html in
        // UTF-8.
        webView.loadDataWithBaseURL(null, mProtocol.getPtcontent(), "text/html", "utf-8", null);
    }

    @OnClick(R.id.btn_agree)
    void onAgree(View view) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("key_trusteeship_protocol", mProtocol));
        finish();
    }
}
