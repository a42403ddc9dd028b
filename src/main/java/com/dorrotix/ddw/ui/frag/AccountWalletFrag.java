/*
 * Shows the user's bound accounts in a pull-to-refresh list, marks the main account, and lets any
 * row be made main. A footer button and an empty-state button both open AccountBindAty. lazyLoad
 * starts the first load once the root view has a real height, using the full-page loading and
 * error views. Pull-to-refresh and onResume reload without the loading page and report errors as
 * toasts. Each successful load replaces the rows and the main account, then onAccountChanged picks
 * the list or the empty view, and the firstShow flag keeps onResume from reloading before lazyLoad
 * has started the first load.
 */
package com.dorrotix.ddw.ui.frag;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.AccountEditAdapter;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.CommonTokenParam;
import com.dorrotix.ddw.api.param.MainAccountParam;
import com.dorrotix.ddw.base.BasePhiFrag;
import com.dorrotix.ddw.bean.PhiAccount;
import com.dorrotix.ddw.ui.aty.AccountBindAty;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.dorrotix.ddw.utils.ToastUtil;
import com.quarinor.commons.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import okhttp3.Request;

public class AccountWalletFrag extends BasePhiFrag implements OnRefreshListener {
    /**
     * Cleared just before lazyLoad starts the first load. onResume reads it to skip reloading
     * before then, and the layout listener reads it so the load is started from lazyLoad at most
     * once.
     */
    private boolean firstShow = true;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.ly_vary)
    View lyVary;
    private AccountEditAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_account;
    }

    @Override
    protected View getVaryTargetView() {
        return lyVary;
    }

    @Override
    protected void initViewsAndEvents() {
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_for_home));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Starts with no data; rows and the main account come from each successful load.
        mAdapter = new AccountEditAdapter(null);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Load-more stays off because one request returns the whole account list.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.footer_for_account, null);
        footerView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(AccountBindAty.class);
            }
        });
        mAdapter.addFooterView(footerView);

        // Choosing a row as main is passed to setMainAccount, which asks the server before the
        // adapter changes.
        mAdapter.setOnSetMainListener(new AccountEditAdapter.OnSetMainListener() {
            @Override
            public void onSetMainAccount(PhiAccount account) {
                setMainAccount(account);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // A root view taller than 100 pixels counts as laid out, so the first load starts at once.
        // Otherwise, for example at height 0 before measuring, the load waits for the next global
        // layout pass, and the listener removes itself on its first call.
        if (rootView.getHeight() > 100 && firstShow) {
            firstShow = false;
            executeRefresh(true);
        } else {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (firstShow) {
                        firstShow = false;
                        executeRefresh(true);
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachToContext(Context context) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        executeRefresh(false);
    }

    /**
     * When isFirst is true, this shows the full-page loading view and, on failure, an error page
     * whose retry button repeats a first load. When false, it keeps the current content and
     * reports failures as a toast. Both response and error finish the refresh animation.
     */
    private void executeRefresh(final boolean isFirst) {
        AppAction.getInstance().getUserAccount(new CommonTokenParam.Builder()
                .token(PhiUserUtils.getUserToken()).build(), newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                if (isFirst) {
                    showLoading();
                }
            }

            @Override
            public void onResponse(String data, String metaData, String msg) {
                // data is a JSON array of accounts, while metaData is a single account object that
                // the adapter is given as the main account after the rows are replaced.
                List<PhiAccount> accountList = GsonUtils.getListFromJSON(PhiAccount.class, data);
                PhiAccount mainAccount = GsonUtils.fromJSON(PhiAccount.class, metaData);

                mAdapter.setNewData(accountList);
                mAdapter.setMainAccount(mainAccount);
                mSmartRefreshLayout.finishRefresh();
                onAccountChanged();
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(int retCode, String errMsg) {
                // Only codes -8888 and 402 keep the message passed in; any other code, for example
                // 500, is replaced by the tips_error_loading text.
                if (retCode != -8888 && retCode != 402) {
                    errMsg = getString(R.string.tips_error_loading);
                }
                if (isFirst) {
                    showErrorCustom(R.layout.error_view, R.id.error_tv_tips, errMsg, R.id.btn_retry,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    executeRefresh(true);
                                }
                            });
                } else {
                    ToastUtils.showShortToast(errMsg);
                }
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }
            }
        }));
    }

    /**
     * With at least one row the content view is shown; with none, the empty page offers a button
     * that opens AccountBindAty, the same target as the footer.
     */
    private void onAccountChanged() {
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            showSuccess();
        } else {
            showEmptyCustom(R.layout.empty_view_account, R.id.tv_tips,
                    getString(R.string.tips_empty_account),
                    R.id.btn_create, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gotoActivity(AccountBindAty.class);
                        }
                    });
        }
    }

    /**
     * Sends the token and the chosen account's address under a modal load dialog that is hidden on
     * both success and error. On success the adapter is updated locally rather than reloading the
     * list.
     */
    private void setMainAccount(final PhiAccount account) {
        AppAction.getInstance().setMasterAccount(new MainAccountParam.Builder()
            .token(PhiUserUtils.getUserToken())
            .accountAddress(account.getAddress())
            .build(), newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                showLoadDialog(null, null);
            }

            @Override
            public void onResponse(String data, String metaData, String msg) {
                hideLoadDialog();
                mAdapter.setMainAccount(account);
                // All rows are redrawn, not just the chosen one, so the row that was main before
                // is bound again as well.
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onError(int retCode, String errMsg) {
                hideLoadDialog();
                // Code -8888 shows the tips_no_network text; any other code shows the message
                // passed in.
                ToastUtil.showShortToast(retCode == -8888 ? getString(R.string.tips_no_network)
                : errMsg);
            }
        }));
    }

    /**
     * Once the first load has started, every resume reloads quietly, so accounts bound in
     * AccountBindAty appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstShow) {
            executeRefresh(false);
        }
    }
}
