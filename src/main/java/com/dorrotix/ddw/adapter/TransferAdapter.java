/*
 * Shows transfer records with type name, order date, a signed amount and a status text whose
 * colour depends on the status code. The colour is set on every bind, so recycled rows never keep
 * a previous row's colour.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.TransferRecord;

import java.util.List;

public class TransferAdapter extends BaseQuickAdapter<TransferRecord, BaseViewHolder> {

    public TransferAdapter(@Nullable List<TransferRecord> data) {
        super(R.layout.item_rv_transfer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransferRecord item) {
        if (item != null) {
            helper.setText(R.id.tv_account, item.getTypeName());
            helper.setText(R.id.tv_time, item.getOrderDate());
            // Incoming transfers get "+" and all others "-", placed in front of the already
            // formatted amount.
            helper.setText(R.id.tv_transfer, (item.isTransferInto() ? "+" : "-") + item.getAmountFormat());
            helper.setText(R.id.tv_status, item.getStatusStr());
            // Status 0 is green, 1 blue and 2 red; any other code falls back to blue, so status 7
            // shows blue.
            switch (item.getStatus()) {
                case 0: {

                    helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.text_status_green));
                } break;
                case 1: {

                    helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.text_status_blue));
                } break;
                case 2:{

                    helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.text_status_red));
                } break;
                default: {
                    helper.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.text_status_blue));
                }
            }
        }
    }
}
