/*
 * Shows the user's balance and a pull-to-refresh list of transfer records, with buttons that open
 * the transfer-in and transfer-out screens and the account manager. Each refresh sends two
 * requests, total profit and transfer list, through one new MultiRequestHelper. The helper
 * observes the activity lifecycle until its onFinish removes it. The profit reply updates
 * phiTotalProfit and the balance text at once, while the list reply is only stored and reaches the
 * adapter in onSuccess, which then picks the content or empty view. The first load uses the
 * full-screen loading and error views, and later loads from resume or pull-down report errors with
 * a toast.
 */
package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.TransferAdapter;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.PhiTotalProfit;
import com.dorrotix.ddw.bean.TransferRecord;
import com.dorrotix.ddw.utils.FormatUtil;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.MultiRequestHelper;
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
 * 转入转出(页面)
 */

public class TransferAty extends BasePhiAty implements OnRefreshListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.ly_top)
    XLinearLayout lyTop;
    @BindView(R.id.ly_operate)
    XLinearLayout lyOperate;
    @BindView(R.id.ly_vary)
    LinearLayout lyVary;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.recorder_text)
    TextView recorderText;
    @BindView(R.id.tv_balance)
    CompoundText tvBalance;
    @BindView(R.id.tv_account_mgr)
    TextView tvAccountMgr;


    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.top_panel)
    RelativeLayout topPanel;
    @BindView(R.id.title)
    TextView title;

    private TransferAdapter mAdapter;
    private List<TransferRecord> mRecordList = new ArrayList<>();
    private PhiTotalProfit phiTotalProfit;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_transfer;
    }

    @Override
    protected View getVaryTargetView() {
        return lyVary;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Both header panels take their height from a fixed ratio passed to setRatio rather than
        // from their content.
        lyTop.setRatio(AspectRatio.makeAspectRatio(0.72533333f, true));
        lyOperate.setRatio(AspectRatio.makeAspectRatio(0.16533333f, true));
        mSmartRefreshLayout.setEnableAutoLoadMore(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_for_list_padding));
        mRecyclerView.addItemDecoration(divider);
        // The adapter starts with no data, and rows arrive only through setNewData in a successful
        // refresh.
        mAdapter = new TransferAdapter(null);


        // Only pull-down refresh is used, because load-more is switched off and the whole list
        // comes back in one request.
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mAdapter);
        // Shows the default balance placeholder until the profit request answers.
        setBalance(0, true);
    }

    /**
     * True only until the first onResume, and it decides whether that refresh shows the blocking
     * loading view.
     */
    private boolean isFirstShow = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstShow) {
            isFirstShow = false;
            executeRefresh(true);
        } else {
            // 1: 加载中, 2: 错误页
            if (getCurVaryViewState() != 1 && getCurVaryViewState() != 2) {
                // Later resumes skip the refresh while the first load is running or the error page
                // is up, since that page's retry button starts its own full load.
                executeRefresh(false);
            }
        }
    }

    @OnClick({R.id.back, R.id.tv_account_mgr, R.id.ly_transfer_into, R.id.ly_transfer_out})
    public void onClick(View view) {
        Bundle args = new Bundle();
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ly_transfer_into:
                // Type 0 opens the operate screen in transfer-in mode and type 1 in transfer-out
                // mode; phiTotalProfit is still null if no profit reply has arrived yet.
                args.putInt("key_transfer_type", 0);
                args.putParcelable("key_total_profit", phiTotalProfit);
                gotoActivity(TransferOperateAty.class, args);
                break;
            case R.id.ly_transfer_out:
                args.putInt("key_transfer_type", 1);
                args.putParcelable("key_total_profit", phiTotalProfit);
                gotoActivity(TransferOperateAty.class, args);
                break;
            case R.id.tv_account_mgr:
                gotoActivity(AccountMgrAty.class);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        executeRefresh(false);
    }


    /**
     * 加载总收益和转账记录
     */
    private void executeRefresh(final boolean isFirst) {
        // A fresh helper is made for every refresh and registered as a lifecycle observer;
        // onFinish unregisters the same instance.
        MultiRequestHelper multiRequestHelper = MultiRequestHelper.newInstance();
        getLifecycle().addObserver(multiRequestHelper);

        multiRequestHelper.requestTotalProfit().requestTransferList().execute(new MultiRequestHelper.MultiOnDataCallback() {
            @Override
            public void onBefore() {
                super.onBefore();
                if (isFirst) {
                    showLoading();
                }
            }

            @Override
            public void onResponseTotalProfit(String data, String metadataBean, String msg) {
                super.onResponseTotalProfit(data, metadataBean, msg);
                // The parse result is checked for null, and in that case the balance falls back to
                // the placeholder.
                phiTotalProfit = GsonUtils.fromJSON(PhiTotalProfit.class, data);
                if (phiTotalProfit != null) {
                    phiTotalProfit.initDefault(data);
                    setBalance(phiTotalProfit.getBalance(), phiTotalProfit.isUseDefaultBalance());

                } else {
                    setBalance(0, true);
                }


            }

            @Override
            public void onResponseTransferList(String data, String metadataBean, String msg) {
                super.onResponseTransferList(data, metadataBean, msg);
                // The list is only stored here, so if the batch then fails, the adapter keeps
                // showing the previous records.
                mRecordList = GsonUtils.getListFromJSON(TransferRecord.class, data);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                mAdapter.setNewData(mRecordList);
                onRecordChanged();
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The server message is shown only for codes -8888 and 402, and every other code
                // gets the generic loading-error text.
                if ((code != -8888 && code != 402)) {
                    msg = getString(R.string.tips_error_loading);
                }

                // A first-load failure shows the error page, whose retry reruns a first-load
                // refresh; later failures only toast and leave the current list visible.
                if (isFirst) {
                    showErrorCustom(R.layout.error_view, R.id.error_tv_tips, msg, R.id.btn_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            executeRefresh(true);
                        }
                    });
                } else {
                    ToastUtils.showShortToast(msg);
                }

                // The refresh indicator is stopped on the error path too, so a failed pull-down
                // doesn't keep spinning.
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

    private void onRecordChanged() {
        // An empty reply leaves the adapter with no rows and shows the empty view with its own
        // text and image.
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            showSuccess();
        } else {
            showEmpty(getString(R.string.tips_empty_transfer), R.mipmap.perfit_empty_img, null);
        }
    }


    private void setBalance(double balance, boolean isDefault) {
        String balanceStr;
        // The placeholder is drawn entirely at size 14, while a real amount gets size 14 only on
        // the range from length−3 to length, for example 5 to 8 for an 8-character string.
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
