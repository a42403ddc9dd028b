/*
 * Shows the user's bound platform accounts in a pull-to-refresh list, with a delete action on each
 * row and two ways to open PlatformBindAty: a footer button and an empty-state button. lazyLoad
 * starts the first load once the root view has a real height, using the full-page loading and
 * error views. Pull-to-refresh and onResume reload without the loading page and report errors as
 * toasts. Both loading and deleting end in onAccountChanged, which switches between the list and
 * the empty view. The firstShow flag links these paths, so onResume only reloads after lazyLoad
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
import com.dorrotix.ddw.adapter.PlatformAccountAdapter;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.CommonTokenParam;
import com.dorrotix.ddw.api.param.PlatformAccountParam;
import com.dorrotix.ddw.base.BasePhiFrag;
import com.dorrotix.ddw.bean.PlatformAccount;
import com.dorrotix.ddw.ui.aty.PlatformBindAty;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.dorrotix.ddw.utils.ToastUtil;
import com.quarinor.commons.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import okhttp3.Request;

public class AccountPlatformFrag extends BasePhiFrag implements OnRefreshListener {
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
    private PlatformAccountAdapter mAdapter;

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

        // Starts with no data; rows come from setNewData after each successful load.
        mAdapter = new PlatformAccountAdapter(null);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Load-more stays off because one request returns the whole account list.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.footer_for_account, null);
        footerView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(PlatformBindAty.class);
            }
        });
        // The add button sits in a footer after the rows, so binding stays reachable when the list
        // has entries.
        mAdapter.addFooterView(footerView);

        mAdapter.setOnDeleteListener(new PlatformAccountAdapter.OnDeleteListener() {
            @Override
            public void onDelete(PlatformAccount account) {
                deleteAccount(account);
            }
        });
    }

    /**
     * A root view taller than 100 pixels counts as laid out, so the first load starts at once.
     * Otherwise, for example at height 0 before measuring, the load waits for the next global
     * layout pass. Both paths clear firstShow before loading.
     */
    @Override
    protected void lazyLoad() {
        if (rootView.getHeight() > 100 && firstShow) {
            firstShow = false;
            executeRefresh(true);
        } else {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so each registration fires at
                    // most once.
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
        AppAction.getInstance().getPlatformAccounts(new CommonTokenParam.Builder()
                .token(PhiUserUtils.getUserToken()).build(), newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                if (isFirst) {
                    showLoading();
                }
            }

            @Override
            public void onResponse(String data, String metaData, String msg) {
                // data holds a JSON array of accounts, parsed into the list that replaces all
                // rows.
                List<PlatformAccount> platformAccounts = GsonUtils.getListFromJSON(PlatformAccount.class, data);
                mAdapter.setNewData(platformAccounts);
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
     * that opens PlatformBindAty, the same target as the footer.
     */
    private void onAccountChanged() {
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            showSuccess();
        } else {
            showEmptyCustom(R.layout.empty_view_account, R.id.tv_tips,
                    getString(R.string.tips_empty_platform),
                    R.id.btn_create, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gotoActivity(PlatformBindAty.class);
                        }
                    });
        }
    }

    /**
     * The server identifies the account by its platform account and platform code. A modal load
     * dialog covers the request and is hidden on both success and error.
     */
    private void deleteAccount(final PlatformAccount account) {
        AppAction.getInstance().deletePlatform(new PlatformAccountParam.Builder()
                .token(PhiUserUtils.getUserToken())
                .platformAccount(account.getPlatformAccount())
                .platformCode(account.getPlatformCode())
                .build(), newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                showLoadDialog(null, null);
            }

            @Override
            public void onResponse(String data, String metaData, String msg) {
                hideLoadDialog();
                // The row is found by looking up the same object in the adapter's data, then the
                // empty state is checked again because this may have removed the last row.
                mAdapter.remove(mAdapter.getData().indexOf(account));
                onAccountChanged();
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
     * PlatformBindAty appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstShow) {
            executeRefresh(false);
        }
    }
}
