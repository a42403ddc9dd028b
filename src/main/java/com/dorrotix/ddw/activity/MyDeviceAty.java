/*
 * Lists the user's bound devices along with their total profit and account balance, and offers
 * pull-to-refresh, an add-device tips dialog and an unbind dialog. Each refresh builds a fresh
 * MultiRequestHelper that requests the total profit and the device list together. Profit and
 * balance are drawn as soon as their response arrives, while the parsed list is held in
 * mDeviceList and only handed to the adapter in onSuccess. After the adapter's rows change,
 * onDeviceChanged rebuilds the list of devices offered for unbinding and switches between the list
 * and the empty view. The first load uses full-page loading and error views; later loads report
 * errors as a toast.
 */
package com.dorrotix.ddw.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.DeviceAdapter;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.PhiNasDevBean;
import com.dorrotix.ddw.bean.PhiTotalProfit;
import com.dorrotix.ddw.ui.dialog.DeviceUnbindDlg;
import com.dorrotix.ddw.ui.dialog.FormatTipsDlg;
import com.dorrotix.ddw.utils.FormatUtil;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.MultiRequestHelper;
import com.dorrotix.ddw.utils.ToastUtil;
import com.quarinor.commons.util.ToastUtils;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.CompoundText;
import com.quarinor.framework.widget.XLinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备界面
 */
public class MyDeviceAty extends BasePhiAty implements OnRefreshListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.accountBalanceIncome)
    CompoundText accountBalanceIncome;
    @BindView(R.id.deviceAccountBalance)
    CompoundText deviceAccountBalance;
    @BindView(R.id.deviceTopPanel)
    XLinearLayout deviceTopPanel;
    @BindView(R.id.lyOperate)
    XLinearLayout lyOperate;
    @BindView(R.id.ly_vary)
    View lyVary;

    /**
     * Holds the rows on screen; its data is the source for both the unbind list and the empty
     * check.
     */
    private DeviceAdapter mDeviceAdapter;
    /**
     * Filled by the device-list response and applied to the adapter only in onSuccess.
     */
    private List<PhiNasDevBean> mDeviceList;

    private PhiTotalProfit phiTotalProfit;

    /**
     * Devices offered for unbinding: every adapter row whose type is not "N1M". initNoN1MList
     * rebuilds it in place, and it is passed to the unbind dialog.
     */
    private ArrayList<PhiNasDevBean> mNoN1MDeviceList = new ArrayList<>();

    /**
     * True until the first onResume, which uses it to choose the full-page loading and error views
     * for the first refresh.
     */
    private boolean isFirstShow = true;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_device;
    }


    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        deviceTopPanel.setRatio(AspectRatio.makeAspectRatio(0.7253333330154419D, true));
        lyOperate.setRatio(AspectRatio.makeAspectRatio(0.1653333306312561D, true));

        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive only after a refresh succeeds.
        mDeviceAdapter = new DeviceAdapter(null);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Only the pull-down refresh is used; loading more at the bottom is switched off, both the
        // automatic and the manual form.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mDeviceAdapter);

        // Placeholder text is shown until the profit response arrives.
        setProfit(0.0, true);
        setBalance(0.0, true);
    }

    private void showDeviceUnbindDlg() {
        DeviceUnbindDlg dialog = new DeviceUnbindDlg();
        // The dialog receives this same list instance, which initNoN1MList later clears and
        // refills.
        dialog.setDevices(mNoN1MDeviceList);
        dialog.show(getSupportFragmentManager(), "__choose_dlg__");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs on each return from another activity, so every resume reloads; only
        // the very first one shows the loading page.
        if (isFirstShow) {
            isFirstShow = false;
            executeRefresh(true);
        } else {
            executeRefresh(false);
        }
    }

    @Override
    protected View getVaryTargetView() {
        return lyVary;
    }

    @OnClick({R.id.back, R.id.ly_unbind, R.id.device_add_device})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_add_device:
                FormatTipsDlg.newInstance().show(getSupportFragmentManager(), "__format_tips_dlg__");
                break;
            case R.id.ly_unbind:
                // The list is empty when there are no rows or when every row has type "N1M"; a
                // toast then replaces the dialog.
                if (mNoN1MDeviceList == null || mNoN1MDeviceList.isEmpty()) {
                    ToastUtil.showShortToast("暂无可解绑设备");
                    return;
                }
                showDeviceUnbindDlg();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * This is called after a device has been unbound. position is its index in the unbind list, so
     * the row is found by the device itself. The unbind list and the empty state are rebuilt from
     * the remaining rows.
     */
    public void onUnbindSuccess(int position, PhiNasDevBean devBean) {
        mDeviceAdapter.remove(mDeviceAdapter.getData().indexOf(devBean));
        onDeviceChanged();
    }

    private void executeRefresh(final boolean isFirst) {
        final MultiRequestHelper multiRequestHelper = MultiRequestHelper.newInstance();
        // Registering the helper makes it receive this activity's lifecycle events; onFinish
        // removes it again, so each refresh adds its own observer and later drops it.
        getLifecycle().addObserver(multiRequestHelper);

        multiRequestHelper.requestTotalProfit()
                .requestDeviceList()
                .execute(new MultiRequestHelper.MultiOnDataCallback() {
            @Override
            public void onBefore() {
                super.onBefore();
                if (isFirst) {
                    showLoading();
                }
            }

            @Override
            public void onResponseTotalProfit(String response, String metadataBean, String msg) {
                super.onResponseTotalProfit(response, metadataBean, msg);
                phiTotalProfit = GsonUtils.fromJSON(PhiTotalProfit.class, response);

                if (phiTotalProfit != null) {
                    // initDefault is given the raw response; afterwards the isUseDefault flags
                    // decide whether each figure is shown as a number or as placeholder text.
                    phiTotalProfit.initDefault(response);

                    setProfit(phiTotalProfit.getTotalProfit(), phiTotalProfit.isUseDefaultTotal());
                    setBalance(phiTotalProfit.getBalance(), phiTotalProfit.isUseDefaultBalance());
                } else {
                    setProfit(0.0, true);
                    setBalance(0.0, true);
                }
            }

            @Override
            public void onResponseDeviceList(String response, String metadataBean, String msg) {
                super.onResponseDeviceList(response, metadataBean, msg);
                // Only stored here; the adapter is left unchanged until onSuccess.
                mDeviceList = GsonUtils.getListFromJSON(PhiNasDevBean.class, response);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                showSuccess();
                // Replacing the data swaps in all rows at once; onDeviceChanged then rebuilds the
                // unbind list and picks the list or the empty view from the new rows.
                mDeviceAdapter.setNewData(mDeviceList);
                onDeviceChanged();
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);

                // For codes -8888 and 402 the request's own message is kept; any other code shows
                // the generic loading-error text instead.
                if (code != -8888 && code != 402) {
                    msg = getString(R.string.tips_error_loading);
                }

                // On the first load the whole page shows an error layout whose retry button starts
                // another full-page refresh; later refreshes keep the current list and only show a
                // toast.
                if (isFirst) {
                    showErrorCustom(R.layout.error_view, R.id.error_tv_tips, msg, R.id.btn_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            executeRefresh(true);
                        }
                    });
                } else {
                    ToastUtils.showShortToast(msg);
                }

                // The refresh header is closed on both success and error, so the pull gesture does
                // not keep spinning.
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFinish(MultiRequestHelper helper) {
                super.onFinish(helper);
                getLifecycle().removeObserver(helper);
            }
        });
    }

    private void onDeviceChanged() {
        initNoN1MList();
        if (mDeviceAdapter != null && mDeviceAdapter.getData().size() > 0) {
            showSuccess();
        } else {
            // Shown whenever the adapter has no rows, for example after the last device has been
            // unbound.
            showEmpty(getString(R.string.tips_empty_device), R.mipmap.a1_ic_empty_account, null);
        }
    }

    private void initNoN1MList() {
        mNoN1MDeviceList.clear();

        for (PhiNasDevBean dev : mDeviceAdapter.getData()) {
            // Calling equals on the literal needs no null check, so a device whose type is null
            // counts as unbindable.
            if (!"N1M".equals(dev.getType())) {
                mNoN1MDeviceList.add(dev);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        executeRefresh(false);
    }

    /**
     * With the placeholder, the whole string is drawn at size 12; otherwise only the last three
     * characters are, so for an 8-character string the span runs from index 5 to 8.
     */
    private void setProfit(double profit, boolean isDefault) {
        if (isDefault) {
            String profitStr = FormatUtil.getDefaultDdwStr();

            accountBalanceIncome.setCompoundText(profitStr);
            accountBalanceIncome.setSpecialSize(0, profitStr.length(), 12);
        } else {
            String profitStr = FormatUtil.getDdwStr(profit);
            accountBalanceIncome.setCompoundText(profitStr);
            accountBalanceIncome.setSpecialSize(profitStr.length() - 3, profitStr.length(), 12);
        }
    }

    /**
     * Same rules as setProfit, applied to the balance view.
     */
    private void setBalance(double balance, boolean isDefault) {
        if (isDefault) {
            String balanceStr = FormatUtil.getDefaultDdwStr();
            deviceAccountBalance.setCompoundText(balanceStr);
            deviceAccountBalance.setSpecialSize(0, balanceStr.length(), 12);
        } else {
            String balanceStr = FormatUtil.getDdwStr(balance);
            deviceAccountBalance.setCompoundText(balanceStr);
            deviceAccountBalance.setSpecialSize(balanceStr.length() - 3, balanceStr.length(), 12);
        }
    }
}
