/*
 * Shows PhiItem menu entries by name, with a divider under every row except the last.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.quarinor.commons.bean.PhiItem;

import java.util.List;

public class HomeMenuAdapter extends BaseQuickAdapter<PhiItem, BaseViewHolder> {

    public HomeMenuAdapter(@Nullable List<PhiItem> data) {
        super(R.layout.item_rv_home_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhiItem item) {
        helper.setText(R.id.tv_menu, item.getName());
        int realPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
        // With four items and no headers or footers, getItemCount() is 4, so only the row at
        // realPosition 3 hides its divider; the else branch matters because recycled rows keep
        // their old visibility.
        if (realPosition == getItemCount() - 1) {
            helper.setVisible(R.id.divider, false);
        } else {
            helper.setVisible(R.id.divider, true);
        }
    }
}
