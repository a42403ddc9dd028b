/*
 * Bottom dialog listing bills in a vertical RecyclerView with the current bill marked, letting the
 * user pick another. The bill list is given by setList and held in a field, while the current bill
 * goes through the arguments. The host activity must implement OnEvents; a tap marks the row, then
 * after 300 ms the dialog closes and the host receives the chosen bill and its index.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.ChooseOrderAdapter;
import com.dorrotix.ddw.bean.BillBean;
import com.quarinor.framework.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrderDlg extends BaseDialog implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ly_list)
    FrameLayout lyList;
    private ChooseOrderAdapter mAdapter;
    private List<BillBean> mBillList = new ArrayList<>();
    private BillBean mCurBill;
    /**
     * Set from the attaching context, so it is in place before any item click.
     */
    private OnEvents mListener;

    /**
     * Only currentBill is put in the arguments; the list is kept in the field set by setList.
     */
    public static ChooseOrderDlg newInstance(List<BillBean> billList, BillBean currentBill) {
        ChooseOrderDlg dlg = new ChooseOrderDlg();
        Bundle args = new Bundle();
        args.putParcelable("arg_order", currentBill);
        dlg.setArguments(args);
        dlg.setList(billList);
        return dlg;
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // Attaching to a context that lacks OnEvents fails at once with a RuntimeException instead
        // of failing later on a click.
        if (context instanceof OnEvents) {
            mListener = (OnEvents) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ChooseOrderDlg.OnEvents ");
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.BottomDialogStyle;
    }

    public void setList(List<BillBean> list) {
        // Null becomes an empty list so initDialog and the adapter never see null; a non-null list
        // is stored as given, not copied.
        mBillList = list == null ? new ArrayList<BillBean>() : list;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.BOTTOM);
        View view = inflateContentView(R.layout.dialog_choose_order);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            mCurBill = args.getParcelable("arg_order");
        }
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_for_list));
        recyclerView.addItemDecoration(mDividerItemDecoration);
        // The adapter gets the same list instance that onItemClick later reads by position.
        mAdapter = new ChooseOrderAdapter(mBillList);
        mAdapter.choose(mCurBill);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // With nine or more bills the list area is fixed to the choose_list_max_height dimension;
        // with eight or fewer it wraps its rows.
        if (mBillList.size() > 8) {
            ViewGroup.LayoutParams layoutParams = lyList.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.choose_list_max_height);
        } else {
            lyList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        dialog.setContentView(view);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        BillBean bean = mAdapter.getItem(position);
        // Positions whose adapter item is null are ignored.
        if (bean != null) {
            mAdapter.choose(position);
            // The row is marked at once, and the dismissal and callback run 300 ms later on a
            // Handler bound to the calling thread's looper; position is final so the Runnable can
            // read it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    mListener.onBillChoose(mBillList.get(position), position);
                }
            }, 300);
        }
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
        void onBillChoose(BillBean bean, int index);
    }
}
