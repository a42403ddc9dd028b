/*
 * Single-choice list of bills that marks the chosen row and greys out the name and status of bills
 * for which isPayClean is true. A bill can be chosen by position or by object, and a null or
 * unknown bill clears the choice.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.BillBean;

import java.util.List;

/**
 * 账单选择适配器
 */

public class ChooseOrderAdapter extends BaseQuickAdapter<BillBean, BaseViewHolder> {

    /**
     * Data position of the chosen bill; -1 means no bill is chosen.
     */
    private int mChooseIndex = -1;

    public ChooseOrderAdapter(@Nullable List<BillBean> data) {
        super(R.layout.item_rv_choose_order, data);
    }

    /**
     * Only a change of choice refreshes rows: the old row and the new row are each redrawn once.
     */
    public void choose(int index) {
        if (mChooseIndex != index) {
            int oldIndex = mChooseIndex;
            mChooseIndex = index;
            notifyItemChanged(oldIndex);
            notifyItemChanged(mChooseIndex);
        }
    }

    public void choose(BillBean bill) {
        // Stays -1 for a null bill or one that indexOf cannot find, so choosing it clears the
        // current choice.
        int index = -1;
        if (bill != null) {
            index = getData().indexOf(bill);
        }
        choose(index);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillBean item) {
        if (item != null) {
            int realPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
            helper.setText(R.id.tv_name, item.getBillname());
            helper.setText(R.id.tv_status, item.getStatusStr());
            // The check view is marked selected rather than hidden, so its drawable state shows
            // the choice.
            helper.getView(R.id.iv_checked).setSelected(realPosition == mChooseIndex);

            // Grey text marks bills for which isPayClean is true; every other bill is drawn in
            // black.
            if (item.isPayClean()) {
                helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.color_gray));
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_gray));
            } else {
                helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.text_black));
                helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.text_black));
            }
        }
    }
}
