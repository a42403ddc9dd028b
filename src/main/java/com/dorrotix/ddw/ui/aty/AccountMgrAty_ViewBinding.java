/*
 * Butter Knife binding for AccountMgrAty. The constructor looks up lyTop, mViewPager and lyTab by
 * id in source and writes them into the target's fields. It also puts a debouncing click listener
 * on the back view that forwards to target.onClick. unbind clears those fields and the listener,
 * and a second call throws IllegalStateException because target is already null.
 */
package com.dorrotix.ddw.ui.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrotix.ddw.R;
import com.quarinor.framework.widget.XLinearLayout;
import com.quarinor.framework.widget.XViewPager;

public class AccountMgrAty_ViewBinding<T extends AccountMgrAty> implements Unbinder {
	protected T target;

	private View viewBack;

	@UiThread
	public AccountMgrAty_ViewBinding(final T target, View source) {
		this.target = target;

		target.lyTop = Utils.findRequiredViewAsType(source, R.id.ly_top, "field 'lyTop'", XLinearLayout.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_account, "field 'mViewPager'", XViewPager.class);
		target.lyTab = Utils.findRequiredViewAsType(source, R.id.ly_tab, "field 'lyTab'", TabLayout.class);
		// Kept in a field so unbind can remove its listener.
		viewBack = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
		viewBack.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.lyTop = null;
		target.mViewPager = null;
		target.lyTab = null;

		viewBack.setOnClickListener(null);
		viewBack = null;

		this.target = null;
	}
}
