/*
 * Shows plain strings as popup menu rows, each labelled with its position.
 */
package com.dorrotix.ddw.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;

public class PopMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    protected PopMenuAdapter() {
        super(R.layout.item_rv_pop_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.pop_menu_txt, item);
        // The label takes the holder's position, so the first row shows 0 when there are no
        // headers.
        helper.setText(R.id.pop_menuname_txt, "密钥:" + helper.getPosition());
    }
}
