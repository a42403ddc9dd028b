/*
 * Shows the settings screen with a back toolbar and handles two taps. Feedback opens the feedback
 * screen of the Alibaba feedback SDK, and logout wipes the stored user before sending the user to
 * the login screen.
 */
package com.dorrotix.ddw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.utils.PhiUserUtils;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Settings: feedback, and logging out, which clears the stored user and starts over at the login
 * screen.
 */
public class SettingAty extends BasePhiAty {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected boolean useLightBarStatus() {
        return true;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initBackToolBar(toolbar);
    }

    @OnClick({R.id.tv_feedback, R.id.btn_logout})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_feedback:
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.btn_logout:
                // Clearing comes first, so nothing of the old user is left by the time the login
                // screen opens.
                PhiUserUtils.clearUserInfo();
                Intent intent = new Intent(this, LoginActivity.class);
                // Together these flags end the whole task and start login as its only screen, so
                // Back from login cannot return to settings or to any screen behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
