/*
 * Shows the aty_rules_desc layout under a toolbar whose back icon calls onBackPressed and whose
 * title is the order-rule description string; no other content is loaded or set here.
 */
package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.base.BasePhiAty;

/**
 * 规则描述
 */

@Deprecated
public class RulesDescAty extends BasePhiAty {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ly_all)
    View lyAll;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_rules_desc;
    }

    @Override
    protected boolean useLightBarStatus() {
        return true;
    }

    /**
     * Calls toolbar and tvTitle directly, so it needs both views bound before it runs from
     * initViewsAndEvents.
     */
    protected void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.nav_icon_back2);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvTitle.setText(R.string.title_order_rule_desc);
        tvTitle.setTextColor(ContextCompat.getColor(this,R.color.base_black));
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initToolBar();
    }
}
