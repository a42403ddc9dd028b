/*
 * Looks up each view the order-detail screen needs inside a given root view and stores it in the
 * matching field of the target activity, then later clears those fields again. The constructor
 * does all lookups at once on the UI thread. unbind reverses it by nulling every field the
 * constructor set, then dropping its own reference to the target. The two methods mirror each
 * other field for field, so a view added to one needs the same entry in the other.
 */
package com.dorrotix.ddw.ui.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrotix.ddw.R;
import com.quarinor.framework.widget.XLinearLayout;

/**
 * The type parameter lets the binding accept OrderDetailAty or a subclass of it, while the field
 * writes below use only members that OrderDetailAty declares.
 */
public class OrderDetailAty_ViewBinding<T extends OrderDetailAty> implements Unbinder {
    /**
     * Set by the constructor and reset to null by unbind; a null here is how unbind detects that
     * it has already run.
     */
    protected T target;

    @UiThread
    public OrderDetailAty_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup searches source by resource id and casts the result to the given class. Per
        // ButterKnife, a missing view or a view of another type throws an exception whose message
        // includes the quoted field description, so a layout that drops one of these ids fails as
        // soon as the screen binds.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.lyAll = Utils.findRequiredViewAsType(source, R.id.ly_all, "field 'lyAll'", LinearLayout.class);
        target.tvPayTotal = Utils.findRequiredViewAsType(source, R.id.tv_pay_total, "field 'tvPayTotal'", TextView.class);
        target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
        target.tvOrderPaid = Utils.findRequiredViewAsType(source, R.id.tv_order_paid, "field 'tvOrderPaid'", TextView.class);
        target.tvOrderNotPaid = Utils.findRequiredViewAsType(source, R.id.tv_order_not_paid, "field 'tvOrderNotPaid'", TextView.class);
        target.tvOrderDevType = Utils.findRequiredViewAsType(source, R.id.tv_order_dev_type, "field 'tvOrderDevType'", TextView.class);
        target.tvOrderDevCount = Utils.findRequiredViewAsType(source, R.id.tv_order_dev_count, "field 'tvOrderDevCount'", TextView.class);
        target.tvOrderOnlineTime = Utils.findRequiredViewAsType(source, R.id.tv_order_online_time, "field 'tvOrderOnlineTime'", TextView.class);
        target.tvOrderBillingRules = Utils.findRequiredViewAsType(source, R.id.tv_order_billing_rules, "field 'tvOrderBillingRules'", TextView.class);
        target.tvOrderBillingCycle = Utils.findRequiredViewAsType(source, R.id.tv_order_billing_cycle, "field 'tvOrderBillingCycle'", TextView.class);
        target.tvOrderCalculation = Utils.findRequiredViewAsType(source, R.id.tv_order_calculation, "field 'tvOrderCalculation'", TextView.class);
        target.tvOrderTrusteeshipCycle = Utils.findRequiredViewAsType(source, R.id.tv_order_trusteeship_cycle, "field 'tvOrderTrusteeshipCycle'", TextView.class);
        // The untyped lookup stores lineNotPaid as a plain View, so any view type in the layout
        // satisfies it.
        target.lineNotPaid = Utils.findRequiredView(source, R.id.line_not_paid, "field 'lineNotPaid'");
        // These rows must be declared in the layout with this XLinearLayout class, or the typed
        // cast fails.
        target.lyTotal = Utils.findRequiredViewAsType(source, R.id.ly_total, "field 'lyTotal'", XLinearLayout.class);
        target.lyOrderStatus = Utils.findRequiredViewAsType(source, R.id.ly_order_status, "field 'lyOrderStatus'", XLinearLayout.class);
        target.lyOrderPaid = Utils.findRequiredViewAsType(source, R.id.ly_order_paid, "field 'lyOrderPaid'", XLinearLayout.class);
        target.lyOrderNotPaid = Utils.findRequiredViewAsType(source, R.id.ly_order_not_paid, "field 'lyOrderNotPaid'", XLinearLayout.class);
        target.lyOrderDevType = Utils.findRequiredViewAsType(source, R.id.ly_order_dev_type, "field 'lyOrderDevType'", XLinearLayout.class);
        target.lyOrderDevCount = Utils.findRequiredViewAsType(source, R.id.ly_order_dev_count, "field 'lyOrderDevCount'", XLinearLayout.class);
        target.lyOrderOnlineTime = Utils.findRequiredViewAsType(source, R.id.ly_order_online_time, "field 'lyOrderOnlineTime'", XLinearLayout.class);
        target.lyOrderBillingRules = Utils.findRequiredViewAsType(source, R.id.ly_order_billing_rules, "field 'lyOrderBillingRules'", XLinearLayout.class);
        target.lyOrderBillingCycle = Utils.findRequiredViewAsType(source, R.id.ly_order_billing_cycle, "field 'lyOrderBillingCycle'", XLinearLayout.class);
        target.lyOrderCalculation = Utils.findRequiredViewAsType(source, R.id.ly_order_calculation, "field 'lyOrderCalculation'", XLinearLayout.class);
        target.lyOrderTrusteeshipCycle = Utils.findRequiredViewAsType(source, R.id.ly_order_trusteeship_cycle, "field 'lyOrderTrusteeshipCycle'", XLinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so each binding may be unbound only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each view field lets the activity stop holding views from its torn-down layout.
        target.tvTitle = null;
        target.toolbar = null;
        target.lyAll = null;
        target.tvPayTotal = null;
        target.tvOrderStatus = null;
        target.tvOrderPaid = null;
        target.tvOrderNotPaid = null;
        target.tvOrderDevType = null;
        target.tvOrderDevCount = null;
        target.tvOrderOnlineTime = null;
        target.tvOrderBillingRules = null;
        target.tvOrderBillingCycle = null;
        target.tvOrderCalculation = null;
        target.tvOrderTrusteeshipCycle = null;
        target.lineNotPaid = null;
        target.lyTotal = null;
        target.lyOrderStatus = null;
        target.lyOrderPaid = null;
        target.lyOrderNotPaid = null;
        target.lyOrderDevType = null;
        target.lyOrderDevCount = null;
        target.lyOrderOnlineTime = null;
        target.lyOrderBillingRules = null;
        target.lyOrderBillingCycle = null;
        target.lyOrderCalculation = null;
        target.lyOrderTrusteeshipCycle = null;

        // Cleared last, so the guard above trips on any later call.
        this.target = null;
    }
}
