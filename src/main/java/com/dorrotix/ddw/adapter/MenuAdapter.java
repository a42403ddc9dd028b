/*
 * A generic menu list for any IChooseAble item type: each row shows the item's display string and
 * a divider that only the last row hides.
 */
package com.dorrotix.ddw.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.interf.IChooseAble;

/**
 * T only needs IChooseAble, so any choosable type can fill the menu.
 */
public class MenuAdapter<T extends IChooseAble> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Only subclasses or same-package code can create it, and it passes 0 as the layout id.
     */
    protected MenuAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Row text comes from IChooseAble.getDisplayStr(). The divider is handled the same way as
        // in HomeMenuAdapter.
        helper.setText(R.id.tv_menu, item.getDisplayStr());
        int realPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
        if (realPosition == getItemCount() - 1) {
            helper.setVisible(R.id.divider, false);
        } else {
            helper.setVisible(R.id.divider, true);
        }
    }
}
