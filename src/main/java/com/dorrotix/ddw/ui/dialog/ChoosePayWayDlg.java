/*
 * Bottom dialog offering payment options in a list, with the current option marked. The option
 * list is not passed in but built inside initDialog from fixed entries, plus one more when the
 * "arg_use_offline" argument is true. The host activity must implement OnEvents; tapping a row
 * marks it and, 300 ms later, dismisses the dialog and hands the host the chosen PhiItem and its
 * index.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.ChoosePayWayAdapter;
import com.quarinor.commons.bean.PhiItem;
import com.quarinor.framework.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ChoosePayWayDlg extends BaseDialog implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ChoosePayWayAdapter mAdapter;
    private List<PhiItem> mPayList = new ArrayList<>();
    private PhiItem mCurItem;
    private OnEvents mListener;
    /**
     * Read from the arguments in initDialog; stays false when there are no arguments.
     */
    private boolean useOffline = false;

    /**
     * Both the current item and the offline flag go into the arguments, so initDialog reads them
     * back from there.
     */
    public static ChoosePayWayDlg newInstance(PhiItem curItem, boolean useOffline) {
        ChoosePayWayDlg dlg = new ChoosePayWayDlg();
        Bundle args = new Bundle();
        args.putParcelable("arg_item", curItem);
        args.putBoolean("arg_use_offline", useOffline);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // A host without OnEvents makes attach fail with a RuntimeException.
        if (context instanceof OnEvents) {
            mListener = (OnEvents) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ChoosePayWayDlg.OnEvents ");
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.BottomDialogStyle;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.BOTTOM);
        View view = inflateContentView(R.layout.dialog_choose_pay_way);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            mCurItem = args.getParcelable("arg_item");
            useOffline = args.getBoolean("arg_use_offline");
        }
        // Clearing first keeps a repeated initDialog from appending the entries twice.
        mPayList.clear();
        mPayList.add(new PhiItem("支付宝", 2));
        mPayList.add(new PhiItem("DDW支付", 5));
        // The list holds two entries, or three with the offline one last, so index 2 exists only
        // when useOffline is true.
        if (useOffline) {
            mPayList.add(new PhiItem("线下付款", 4));
        }
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_for_list));
        recyclerView.addItemDecoration(mDividerItemDecoration);
        mAdapter = new ChoosePayWayAdapter(mPayList);
        // The current item from the arguments is handed to the adapter before it is attached; it
        // is null when none was given.
        mAdapter.choose(mCurItem);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        dialog.setContentView(view);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        // The row is marked immediately; after 300 ms the dialog closes and the item at the same
        // position in mPayList goes to the host.
        mAdapter.choose(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                mListener.onPayWayChoose(mPayList.get(position), position);
            }
        }, 300);
    }

    @OnClick({R.id.iv_close})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public interface OnEvents {
        void onPayWayChoose(PhiItem payItem, int index);
    }
}
