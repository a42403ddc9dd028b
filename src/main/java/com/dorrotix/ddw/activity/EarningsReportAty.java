/*
 * Shows an earnings report: a top panel with total earnings, days, device and account counts, and
 * a profit list below it. Each load bundles three requests through MultiRequestHelper. The
 * responses fill the header views and store the list, and onSuccess hands the list to the adapter
 * and switches the vary view to the content or to an empty state. The first load uses a
 * full-screen loading view and an error view with retry; later loads, from onResume or
 * pull-to-refresh, only show a toast when they fail. Each header field shows a placeholder until a
 * response gives it a real value.
 */
package com.dorrotix.ddw.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.ProfitAdapter;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.DevAndAccCount;
import com.dorrotix.ddw.bean.PhiTotalProfit;
import com.dorrotix.ddw.bean.ProfitBean;
import com.dorrotix.ddw.utils.FormatUtil;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.MultiRequestHelper;
import com.quarinor.commons.util.ToastUtils;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.CompoundText;
import com.quarinor.framework.widget.XLinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 收益报告
 */

public class EarningsReportAty extends BasePhiAty implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.ly_vary)
    View lyVary;

    @BindView(R.id.accountTopPanel)
    XLinearLayout accountTopPanel;

    @BindView(R.id.lyOperate)
    XLinearLayout lyOperate;

    @BindView(R.id.accountTotalEarn)
    CompoundText accountTotalEarn;

    @BindView(R.id.entryDays)
    TextView entryDays;

    @BindView(R.id.deviceCount)
    TextView deviceCount;

    @BindView(R.id.accountCount)
    TextView accountCount;

    @BindView(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * The last parsed total-profit response; null when parsing gave nothing.
     */
    private PhiTotalProfit phiTotalProfit;

    /**
     * Holds the profit list from the latest response until onSuccess hands it to the adapter; it
     * can be null if parsing gave nothing.
     */
    List<ProfitBean> mProfitList;
    /**
     * Separates the first onResume, which loads with the loading view, from later resumes, which
     * refresh quietly.
     */
    private boolean isFirstShow = true;
    private ProfitAdapter mProfitAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_earnings_report;
    }

    @Override
    protected View getVaryTargetView() {
        return lyVary;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        accountTopPanel.setRatio(AspectRatio.makeAspectRatio(0.64f, true));
        lyOperate.setRatio(AspectRatio.makeAspectRatio(0.13333334f, true));

        // Only pull-to-refresh is wired up: auto load-more and load-more are both switched off,
        // and only the refresh listener is registered.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data; the list arrives later through setNewData.
        mProfitAdapter = new ProfitAdapter(null);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mProfitAdapter);

        // The header fields show placeholder strings until the first response replaces them.
        setProfit(0, true);
        setDays(0, true);
        setDeviceCount(0, true);
        setAccountCount(0, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstShow) {
            isFirstShow = false;
            executeRefresh(true);
        } else {
            // Later resumes refresh without the loading view, but no request is sent while
            // getCurVaryViewState returns 1 or 2.
            if (getCurVaryViewState() != 1 && getCurVaryViewState() != 2) {
                executeRefresh(false);
            }
        }
    }

    @OnClick(R.id.back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 多个接口同时请求
     */
    private void executeRefresh(final boolean isFirst) {
        // Each refresh creates a new helper, which observes this activity's lifecycle until
        // onFinish removes it.
        MultiRequestHelper multiRequestHelper = MultiRequestHelper.newInstance();
        getLifecycle().addObserver(multiRequestHelper);
        multiRequestHelper.requestTotalProfit()
                .requestDeviceList().requestProfitList()
                .execute(new MultiRequestHelper.MultiOnDataCallback() {
                    @Override
                    public void onBefore() {
                        super.onBefore();
                        // Only the first load shows the full-screen loading view; a
                        // pull-to-refresh already shows the layout's own header.
                        if (isFirst) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onResponseTotalProfit(String totalStr, String metadataBean, String msg) {
                        super.onResponseTotalProfit(totalStr, metadataBean, msg);
                        // When parsing yields null, both fields fall back to placeholders;
                        // otherwise initDefault receives the raw JSON, and its isUseDefault flags
                        // decide for each field whether to show the value or a placeholder.
                        phiTotalProfit = GsonUtils.fromJSON(PhiTotalProfit.class,totalStr);
                        if (phiTotalProfit != null) {
                            phiTotalProfit.initDefault(totalStr);
                            setProfit(phiTotalProfit.getTotalProfit(), phiTotalProfit.isUseDefaultTotal());
                            setDays(phiTotalProfit.getDays(), phiTotalProfit.isUseDefaultDays());
                        } else {
                            setProfit(0f, true);
                            setDays(0, true);
                        }
                    }

                    @Override
                    public void onResponseDeviceList(String data, String metadataBean, String msg) {
                        super.onResponseDeviceList(data, metadataBean, msg);
                        // The counts are read from the metadata, not from the data.
                        DevAndAccCount devAndAccCount = GsonUtils.fromJSON(DevAndAccCount.class,metadataBean);
                        if (devAndAccCount != null) {
                            devAndAccCount.initDefault(metadataBean);
                            setDeviceCount(devAndAccCount.getTotalDevice(), devAndAccCount.isUseDefaultDevice());
                            setAccountCount(devAndAccCount.getTotalAccount(), devAndAccCount.isUseDefaultAccount());
                        } else {
                            setDeviceCount(0, true);
                            setAccountCount(0, true);
                        }
                    }

                    @Override
                    public void onResponseProfitList(String data, String metadataBean, String msg) {
                        super.onResponseProfitList(data, metadataBean, msg);
                        // The list is only stored here; the adapter is updated in onSuccess.
                        mProfitList = GsonUtils.getListFromJSON(ProfitBean.class,data);
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // setNewData must run before onProfitChanged, which reads the adapter's
                        // data size to choose between the content and the empty view.
                        mProfitAdapter.setNewData(mProfitList);
                        onProfitChanged();
                        if (mSmartRefreshLayout != null) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(int errorState, String errorMsg) {
                        super.onError(errorState, errorMsg);
                        // Only errorState -8888 and 402 keep the server's message; any other code,
                        // for example 500, is replaced by the generic tips_error_loading string.
                        if (errorState != -8888 && errorState != 402) {
                            errorMsg = getString(R.string.tips_error_loading);
                        }
                        // A failed first load replaces the page with error_view, whose retry
                        // button runs another first load with the loading view; a later failure
                        // keeps the current content and only shows a toast.
                        if (isFirst) {
                            showErrorCustom(R.layout.error_view, R.id.error_tv_tips, errorMsg, R.id.btn_retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    executeRefresh(true);
                                }
                            });
                        } else {
                            ToastUtils.showShortToast(errorMsg);
                        }

                        // The refresh indicator is stopped on failure as well as on success, so a
                        // failed pull-to-refresh does not keep spinning.
                        if (mSmartRefreshLayout != null) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFinish(MultiRequestHelper multiRequestHelper) {
                        super.onFinish(multiRequestHelper);
                        // Unregisters the helper added in executeRefresh, so a finished refresh
                        // leaves no observer behind.
                        getLifecycle().removeObserver(multiRequestHelper);
                    }
                });

    }

    private void onProfitChanged() {
        // A missing or empty list shows the empty view with the perfit_empty_img image instead of
        // the list.
        if (mProfitAdapter != null && mProfitAdapter.getData().size() > 0) {
            showSuccess();
        } else {
            showEmpty(getString(R.string.tips_empty_profit), R.mipmap.perfit_empty_img, null);
        }
    }

    private void setProfit(double total, boolean isDefaultTotal) {
        // setSpecialSize covers the whole placeholder string, but only the last three characters
        // of a real total; for a 10-character string that is the range from 7 to 10.
        if (isDefaultTotal) {
            String profitFen = FormatUtil.getDefaultDdwStr();
            accountTotalEarn.setCompoundText(profitFen);
            accountTotalEarn.setSpecialSize(0, profitFen.length(), 16);
        } else {
            String profitStr = FormatUtil.getDdwStr(total);
            accountTotalEarn.setCompoundText(profitStr);
            accountTotalEarn.setSpecialSize(profitStr.length() - 3, profitStr.length(), 16);
        }
    }

    private void setDays(int days, boolean isDefaultDays) {
        // Shows either the placeholder or the real number, followed by the day suffix 天.
        String dayStr = isDefaultDays ? FormatUtil.getDefaultStr() : String.valueOf(days);
        entryDays.setText(dayStr + "天");
    }

    private void setDeviceCount(int count, boolean isDefaultDevice) {
        // The device and account counts follow the same placeholder rule, with the 个 suffix.
        String countStr = isDefaultDevice ? FormatUtil.getDefaultStr() : String.valueOf(count);
        deviceCount.setText(countStr + "个");
    }

    private void setAccountCount(int count, boolean isDefaultAccount) {
        String countStr = isDefaultAccount ? FormatUtil.getDefaultStr() : String.valueOf(count);
        accountCount.setText(countStr + "个");
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        executeRefresh(false);
    }

    /**
     * Page counter for load-more; it starts at 1 and is incremented before each call, so the first
     * load-more asks for page 2.
     */
    int currentPage = 1;

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        currentPage = currentPage + 1;
        getMoreProfitsList(currentPage);
    }

    private void getMoreProfitsList(int currentPage) {
    }

}
