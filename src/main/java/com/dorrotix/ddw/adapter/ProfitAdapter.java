/*
 * Shows profit records as rows of NAS serial, date and profit amount.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.ProfitBean;
import com.dorrotix.ddw.utils.FormatUtil;

import java.util.List;

public class ProfitAdapter extends BaseQuickAdapter<ProfitBean, BaseViewHolder> {

    public ProfitAdapter(@Nullable List<ProfitBean> data) {
        super(R.layout.item_rv_profit, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ProfitBean item) {
        if (item != null) {
            helper.setText(R.id.earn_account, item.getNassn());
            helper.setText(R.id.income_date, item.getDate());
            // The raw profit passes through FormatUtil.getDdwStrForProfit before display.
            helper.setText(R.id.income_money, FormatUtil.getDdwStrForProfit(item.getProfit()));
        }
    }
}
