/*
 * Shows NAS devices as rows that give each device's type and serial number after fixed labels.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.PhiNasDevBean;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<PhiNasDevBean, BaseViewHolder> {

    public DeviceAdapter(@Nullable List<PhiNasDevBean> data) {
        super(R.layout.item_rv_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhiNasDevBean item) {
        // A null item leaves the row's views as they were.
        if (item != null) {
            helper.setText(R.id.device_type_info, "设备型号：" + item.getType());
            helper.setText(R.id.sn, "设备号："+item.getSn());
        }
    }
}
