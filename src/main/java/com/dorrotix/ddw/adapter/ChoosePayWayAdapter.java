/*
 * Shows payment options as rows with a name, an icon picked by the item's value, and a check mark
 * on at most one row. mChooseIndex holds the chosen data index. choose(PhiItem) turns an item into
 * that index and passes it to choose(int), which redraws the affected rows so convert repaints the
 * check marks.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.quarinor.commons.bean.PhiItem;

import java.util.List;

public class ChoosePayWayAdapter extends BaseQuickAdapter<PhiItem, BaseViewHolder> {

    /**
     * Data index of the chosen row, where -1 means nothing is chosen.
     */
    private int mChooseIndex = -1;

    public ChoosePayWayAdapter(@Nullable List<PhiItem> data) {

        super(R.layout.item_rv_choose_pay_way, data);
    }

    public void choose(int index) {
        // Choosing the current index again does nothing; moving from 0 to 2 redraws row 0 to clear
        // its mark and row 2 to set it.
        if (mChooseIndex != index) {
            int oldIndex = mChooseIndex;
            mChooseIndex = index;
            notifyItemChanged(oldIndex);
            notifyItemChanged(mChooseIndex);
        }
    }

    public void choose(PhiItem item) {
        // A null item, or one not found by indexOf, leaves -1 and so clears the choice.
        int index = -1;
        if (item != null) {
            index = getData().indexOf(item);
        }
        choose(index);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhiItem item) {
        if (item != null) {
            // Subtracting the headers turns the row's layout position into a data index comparable
            // with mChooseIndex.
            int realPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
            helper.setText(R.id.tv_name, item.getName());
            helper.getView(R.id.iv_checked).setSelected(realPosition == mChooseIndex);
            // Each value from 1 to 5 sets its own icon; any other value sets none.
            switch (item.getVal()) {
                case 1: {
                    helper.setImageResource(R.id.iv_pay, R.mipmap.a3_pay_wx);
                }
                break;
                case 2: {
                    helper.setImageResource(R.id.iv_pay, R.mipmap.a3_pay_ali);
                }
                break;
                case 3: {
                    helper.setImageResource(R.id.iv_pay, R.mipmap.a3_pay_bank);
                }
                break;
                case 4: {
                    helper.setImageResource(R.id.iv_pay, R.mipmap.a3_pay_offline);
                }
                break;
                case 5: {
                    helper.setImageResource(R.id.iv_pay, R.mipmap.a3_pay_ddw);
                }
                break;
            }
        }
    }
}
