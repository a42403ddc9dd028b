/*
 * Runs the transfer-in or transfer-out flow chosen by the "key_transfer_type" extra, showing the
 * balance above two tabs that hold the platform and wallet fragments. initPrepareData reads the
 * extras before initViewsAndEvents builds the views, so the title and the fragments' arguments see
 * the chosen type. Every onResume fetches total profit again and redraws the balance.
 * getPhiTotalProfit exposes the latest value to other code. The selected tab is saved under
 * "curTab" and reselected when the activity is recreated.
 */
package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.MyFragPageAdapter;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.CommonTokenParam;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.PhiTotalProfit;
import com.dorrotix.ddw.ui.frag.TransferPlatformFrag;
import com.dorrotix.ddw.ui.frag.TransferWalletFrag;
import com.dorrotix.ddw.utils.FormatUtil;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.CompoundText;
import com.quarinor.framework.widget.XLinearLayout;
import com.quarinor.framework.widget.XViewPager;

import okhttp3.Request;

/**
 * 转入转出操作(页面)
 */

public class TransferOperateAty extends BasePhiAty {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.top_panel)
    RelativeLayout topPanel;
    @BindView(R.id.ly_top)
    XLinearLayout lyTop;
    @BindView(R.id.tv_balance)
    CompoundText tvBalance;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ly_tab)
    TabLayout lyTab;
    @BindView(R.id.mViewPager)
    XViewPager mViewPager;


    private MyFragPageAdapter mAdapter;
    /**
     * 0 means transfer-in and 1 means transfer-out, matching the title switch; it stays 0 when the
     * extra is absent.
     */
    private int transferType = 0;

    private TransferPlatformFrag fragTransferPlatform;//平台
    private TransferWalletFrag fragTransferWallet;//钱包
    private PhiTotalProfit phiTotalProfit;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_transfer_op;
    }

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            transferType = fromIntent.getIntExtra("key_transfer_type", 0);
            // This can be null if the launching screen had no profit yet, and it is replaced when
            // executeRefresh gets a parsed reply.
            phiTotalProfit = fromIntent.getParcelableExtra("key_total_profit");
        }
        return super.initPrepareData();
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        int curTab = 0;
        // A recreated activity reopens the tab it saved, and a fresh start opens the first tab.
        if (mSavedInstanceState != null) {
            curTab = mSavedInstanceState.getInt("curTab", 0);
        }

        // The header height follows the width at a 210:450 ratio.
        lyTop.setRatio(AspectRatio.makeAspectRatio(210f / 450f, true));

        // Any type other than 0 or 1 leaves the layout's default title.
        switch (transferType) {
            case 0://转入
                title.setText(R.string.transfer_into);
                break;
            case 1://转出
                title.setText(R.string.transfer_out);
                break;
        }

        // The placeholder stays until the profit request answers, even if an intent profit was
        // passed in.
        setBalance(0, true);

        // Swiping is off, so pages change only through the tabs.
        mViewPager.setEnableScroll(false);
        if (fragTransferPlatform == null) {
            fragTransferPlatform = new TransferPlatformFrag();
        }
        if (fragTransferWallet == null) {
            fragTransferWallet = new TransferWalletFrag();
        }

        // With extras present, both fragments get the launcher's full bundle, type and profit
        // included. Without extras they get a new bundle holding only the type. In either case
        // both fragments share one Bundle instance.
        Bundle bundle = fromIntent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putInt("key_transfer_type", transferType);
        }
        fragTransferPlatform.setArguments(bundle);
        fragTransferWallet.setArguments(bundle);
        Fragment[] frags = {fragTransferPlatform, fragTransferWallet};
        CharSequence[] titles = {"平台", "钱包"};
        mAdapter = new MyFragPageAdapter(getSupportFragmentManager(), frags, titles);
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both fragments alive when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        lyTab.setupWithViewPager(mViewPager);

        int tabCount = lyTab.getTabCount();
        // Each tab gets a custom view: index 0 uses the left-edge selector and the rest use the
        // right-edge one, with titles taken from the same array as the adapter.
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = lyTab.getTabAt(i);
            View contentView = View.inflate(getActivity(), R.layout.tab_account, null);
            TextView tv = (TextView) contentView.findViewById(R.id.text);
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.tab_left_selector);
            } else {
                tv.setBackgroundResource(R.drawable.tab_right_selector);
            }
            tv.setText(titles[i]);
            tab.setCustomView(contentView);
        }
        // The saved tab is applied only after the tabs are linked to the pager, so the tab strip
        // follows it.
        mViewPager.setCurrentItem(curTab);
    }

    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first, so the balance is fetched again whenever
        // the screen returns to the front.
        executeRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved index is read back in initViewsAndEvents from mSavedInstanceState.
        outState.putInt("curTab", mViewPager.getCurrentItem());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSavedInstanceState.getInt("curTab", 0);
    }

    /**
     * This returns null until either the intent or a refresh has supplied a profit.
     */
    public PhiTotalProfit getPhiTotalProfit() {
        return phiTotalProfit;
    }

    /**
     * 总收益
     */
    public void executeRefresh() {
        // The request uses the current user token, and its onBefore and onError are empty, so a
        // failure leaves the balance as it was.
        AppAction.getInstance().getTotalProfit(new CommonTokenParam.Builder()
                        .token(PhiUserUtils.getUserToken())
                        .build()
                , newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {

                    }

                    @Override
                    public void onResponse(String data, String metadataBean, String msg) {
                        // If the reply doesn't parse, the balance shows the placeholder.
                        phiTotalProfit = GsonUtils.fromJSON(PhiTotalProfit.class, data);
                        if (phiTotalProfit != null) {
                            phiTotalProfit.initDefault(data);
                            setBalance(phiTotalProfit.getBalance(), phiTotalProfit.isUseDefaultBalance());
                        } else {
                            setBalance(0, true);
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {

                    }

                })
        );
    }

    /**
     * The balance is formatted exactly as in TransferAty: the whole placeholder at size 14, or
     * only the last three characters of a real amount.
     */
    private void setBalance(double balance, boolean isDefault) {
        String balanceStr;
        if (isDefault) {
            balanceStr = FormatUtil.getDefaultDdwStr();
            tvBalance.setCompoundText(balanceStr);
            tvBalance.setSpecialSize(0, balanceStr.length(), 14);
        } else {
            balanceStr = FormatUtil.getDdwStr(balance);
            tvBalance.setCompoundText(balanceStr);
            tvBalance.setSpecialSize(balanceStr.length() - 3, balanceStr.length(), 14);
        }
    }
}
