/*
 * Hosts the binding steps as fragments in ly_container and serves as the listener for both. Step
 * one may finish the binding by itself, which leads to the same ending as step two. Otherwise step
 * one passes the SN and the bind type on, and step two opens over it on the back stack.
 */
package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.PhiDevSn;
import com.dorrotix.ddw.ui.frag.BindCheckFrag;
import com.dorrotix.ddw.ui.frag.BindExecuteFrag;
import com.quarinor.commons.util.ToastUtils;

import butterknife.BindView;

/**
 * Binding a device: BindCheckFrag checks the SN, and a device that needs an activation code goes
 * on to BindExecuteFrag. Once bound, the screen closes back to the device list, which reloads.
 */
public class DevBindAty extends BasePhiAty implements BindCheckFrag.OnEvents, BindExecuteFrag.OnEvents {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_dev_bind;
    }

    @Override
    protected boolean useLightBarStatus() {
        return true;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initBackToolBar(toolbar);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second check step in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ly_container, new BindCheckFrag()).commit();
        }
    }

    @Override
    public void onBindSuccessStep1() {
        onBindSuccess();
    }

    @Override
    public void gotoNextForN1(PhiDevSn devSn, int type) {
        Bundle args = new Bundle();
        args.putInt("arg_bind_type", type);
        args.putParcelable("arg_nas_sn", devSn);
        BindExecuteFrag frag = new BindExecuteFrag();
        frag.setArguments(args);
        // Added to the back stack so that Back from the activation step returns to the SN check
        // instead of leaving the screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ly_container, frag).addToBackStack(null).commit();
    }

    @Override
    public void onBindSuccess() {
        ToastUtils.showShortToast(R.string.tips_account_bind_success);
        finish();
    }
}
