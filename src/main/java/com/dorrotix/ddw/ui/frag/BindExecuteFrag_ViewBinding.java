/*
 * Wires a BindExecuteFrag's views from a source view into its fields and routes clicks on the bind
 * button to its viewClick method. Each required view must exist under the given id. unbind
 * reverses all of this and may run only once.
 */
package com.dorrotix.ddw.ui.frag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.ui.widget.PhiEditText;

public class BindExecuteFrag_ViewBinding<T extends BindExecuteFrag> implements Unbinder {
    protected T target;
    /**
     * Kept so unbind can still detach the click listener after target.btnBind has been cleared.
     */
    private View btnBindView;

    @UiThread
    public BindExecuteFrag_ViewBinding(final T target, View source) {
        this.target = target;
        target.petVipCode = Utils.findRequiredViewAsType(source, R.id.pet_vip_code, "field 'petVipCode'", PhiEditText.class);
        // The bind button is looked up once as a plain View, so the same instance serves both the
        // typed field and the click listener.
        View view = Utils.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'viewClick'");
        target.btnBind = Utils.castView(view, R.id.btn_bind, "field 'btnBind'", Button.class);
        btnBindView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks before forwarding to
        // viewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
        target.lyGuideOrange = Utils.findRequiredView(source, R.id.ly_guide_orange, "field 'lyGuideOrange'");
        target.lyGuideHxwj = Utils.findRequiredView(source, R.id.ly_guide_hxwj, "field 'lyGuideHxwj'");
        target.lyGuideK3 = Utils.findRequiredView(source, R.id.ly_guide_k3, "field 'lyGuideK3'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so each binding is unbound at most
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.petVipCode = null;
        target.btnBind = null;
        target.tvTips = null;
        target.lyGuideOrange = null;
        target.lyGuideHxwj = null;
        target.lyGuideK3 = null;

        // Removing the listener drops the anonymous listener's reference to target.
        btnBindView.setOnClickListener(null);
        btnBindView = null;

        this.target = null;
    }
}
