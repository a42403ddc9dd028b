/*
 * Single-choice list over IChooseAble items that shows a check icon on the chosen row.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.interf.IChooseAble;

import java.util.List;

/**
 * 选择列表适配器
 */

public class ChooseListAdapter extends BaseQuickAdapter<IChooseAble, BaseViewHolder> {

    /**
     * Data position of the chosen row; -1 means nothing is chosen.
     */
    private int mChooseIndex = -1;

    public ChooseListAdapter(@Nullable List<IChooseAble> data) {
        super(R.layout.item_rv_choose_list, data);
    }

    /**
     * Choosing the row that is already chosen does nothing, so a choice cannot be cleared by
     * choosing it again; choose(-1) clears it.
     */
    public void choose(int index) {
        if (mChooseIndex != index) {
            int oldIndex = mChooseIndex;
            mChooseIndex = index;
            notifyItemChanged(oldIndex);
            notifyItemChanged(mChooseIndex);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IChooseAble item) {
        if (item != null) {
            // The header count is subtracted so the comparison is against the data position stored
            // by choose.
            int realPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
            helper.setText(R.id.tv_name, item.getDisplayStr());
            helper.setVisible(R.id.iv_checked, realPosition == mChooseIndex);
        }
    }
}
