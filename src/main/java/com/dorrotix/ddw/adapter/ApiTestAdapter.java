/*
 * Shows each API entry's name as the label of a row button.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.ApiBean;

import java.util.List;

/**
 * API 测试适配器
 */

public class ApiTestAdapter extends BaseQuickAdapter<ApiBean, BaseViewHolder> {

    public ApiTestAdapter(@Nullable List<ApiBean> data) {
        super(R.layout.item_rv_api_test, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApiBean item) {
        if (item != null) {
            helper.setText(R.id.btn_api, item.getName());
        }
    }
}
