/*
 * Fills a fixed bill detail layout from one BillBean parcelable. initPrepareData takes the bill
 * from the intent before any layout work, so initViewsAndEvents can use mBill without checks. A
 * start without the bill closes the screen. Every row is plain text built from the bill's getters
 * plus a unit suffix, and only the unpaid row changes visibility.
 */
package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.BillBean;
import com.quarinor.framework.widget.XLinearLayout;

import butterknife.BindView;

/**
 * The detail of the bill passed under "key_bill". Bound by the committed OrderDetailAty_ViewBinding.
 */
public class OrderDetailAty extends BasePhiAty {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ly_all)
    LinearLayout lyAll;
    @BindView(R.id.tv_pay_total)
    TextView tvPayTotal;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_order_paid)
    TextView tvOrderPaid;
    @BindView(R.id.tv_order_not_paid)
    TextView tvOrderNotPaid;
    @BindView(R.id.tv_order_dev_type)
    TextView tvOrderDevType;
    @BindView(R.id.tv_order_dev_count)
    TextView tvOrderDevCount;
    @BindView(R.id.tv_order_online_time)
    TextView tvOrderOnlineTime;
    @BindView(R.id.tv_order_billing_rules)
    TextView tvOrderBillingRules;
    @BindView(R.id.tv_order_billing_cycle)
    TextView tvOrderBillingCycle;
    @BindView(R.id.tv_order_calculation)
    TextView tvOrderCalculation;
    @BindView(R.id.tv_order_trusteeship_cycle)
    TextView tvOrderTrusteeshipCycle;
    @BindView(R.id.line_not_paid)
    View lineNotPaid;
    @BindView(R.id.ly_total)
    XLinearLayout lyTotal;
    @BindView(R.id.ly_order_status)
    XLinearLayout lyOrderStatus;
    @BindView(R.id.ly_order_paid)
    XLinearLayout lyOrderPaid;
    @BindView(R.id.ly_order_not_paid)
    XLinearLayout lyOrderNotPaid;
    @BindView(R.id.ly_order_dev_type)
    XLinearLayout lyOrderDevType;
    @BindView(R.id.ly_order_dev_count)
    XLinearLayout lyOrderDevCount;
    @BindView(R.id.ly_order_online_time)
    XLinearLayout lyOrderOnlineTime;
    @BindView(R.id.ly_order_billing_rules)
    XLinearLayout lyOrderBillingRules;
    @BindView(R.id.ly_order_billing_cycle)
    XLinearLayout lyOrderBillingCycle;
    @BindView(R.id.ly_order_calculation)
    XLinearLayout lyOrderCalculation;
    @BindView(R.id.ly_order_trusteeship_cycle)
    XLinearLayout lyOrderTrusteeshipCycle;

    /**
     * Set in initPrepareData and never null afterwards, since a null bill finishes the screen
     * before the views are filled.
     */
    private BillBean mBill;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_order_detail;
    }

    @Override
    protected boolean useLightBarStatus() {
        return true;
    }

    @Override
    protected boolean initPrepareData() {
        mBill = fromIntent.getParcelableExtra("key_bill");
        // A false return makes BasePhiAty finish before the layout is set, so no view below is
        // touched.
        return mBill != null;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initBackToolBar(toolbar);
        tvTitle.setText("账单详情");
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.base_black));

        // Money and times come from the bill's ...Str2 getters as they are; only the unit is
        // appended here, 元 for amounts.
        tvPayTotal.setText(mBill.getCyclemoneytotalStr2() + "元");
        tvOrderStatus.setText(mBill.getStatusStr());
        tvOrderPaid.setText(mBill.getCyclemoneypayedStr2() + "元");
        tvOrderNotPaid.setText(mBill.getCyclemoneyRestStr2() + "元");
        // A bill paid off has nothing left to pay, so that row and its line are hidden.
        lyOrderNotPaid.setVisibility(mBill.isPayClean() ? View.GONE : View.VISIBLE);
        lineNotPaid.setVisibility(mBill.isPayClean() ? View.GONE : View.VISIBLE);
        tvOrderDevType.setText(mBill.getDevicetype());
        // Count, rate and period get their units appended: 台 per device, 元/台/天 as the price per
        // device per day, and 天 for days.
        tvOrderDevCount.setText(mBill.getDevicecount() + "台");
        tvOrderOnlineTime.setText(mBill.getStarttimeStr2());
        tvOrderBillingRules.setText(mBill.getUnitprice() + "元/台/天");
        tvOrderBillingCycle.setText(mBill.getPeriod() + "天");
        // Spells out the billing sum rather than its result: a unitprice of 0.5, 3 devices and a
        // 30-day period show as "0.5元 × 3台 × 30天".
        tvOrderCalculation.setText(mBill.getUnitprice() + "元 × " + mBill.getDevicecount() + "台 × "
                + mBill.getPeriod() + "天");
        // The trusteeship cycle shows as its start and stop joined by " - ".
        tvOrderTrusteeshipCycle.setText(mBill.getCyclestarttimeStr2() + " - " + mBill.getCyclestoptimeStr2());
    }
}
