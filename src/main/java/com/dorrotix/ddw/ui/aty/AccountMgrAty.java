/*
 * Account management screen with two pages, platform and wallet, in a view pager driven by a tab
 * layout with custom tab views. On recreation the starting page comes from the saved-state key
 * "curTab"; otherwise it comes from the intent extra "key_tab", with 0 as the default.
 * onSaveInstanceState stores the current page under "curTab". The back view, wired by the
 * generated binding, closes the screen.
 */
package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.MyFragPageAdapter;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.ui.frag.AccountPlatformFrag;
import com.dorrotix.ddw.ui.frag.AccountWalletFrag;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.XLinearLayout;
import com.quarinor.framework.widget.XViewPager;

public class AccountMgrAty extends BasePhiAty {

	@BindView(R.id.ly_top)
	XLinearLayout lyTop;
	@BindView(R.id.viewpager_account)
	XViewPager mViewPager;
	@BindView(R.id.ly_tab)
	TabLayout lyTab;

	private MyFragPageAdapter mAdapter;
	private AccountPlatformFrag fragPlatform;
	private AccountWalletFrag fragWallet = null;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_account_mgr;
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {

		int curTab = 0;
		if (mSavedInstanceState != null) {
			curTab = mSavedInstanceState.getInt("curTab", 0);
		} else {
			curTab = fromIntent.getIntExtra("key_tab", 0);
		}

		lyTop.setRatio(AspectRatio.makeAspectRatio(0.19733333587646484, true));

		mViewPager.setEnableScroll(false);
		// 初始化各fragment
		if (fragPlatform == null) {
			fragPlatform = new AccountPlatformFrag();
		}
		if (fragWallet == null) {
			fragWallet = new AccountWalletFrag();
		}
		final Fragment[] frags = {
				fragPlatform,
				fragWallet,
		};
		CharSequence[] titles = {"\u5e73\u53f0", "\u94b1\u5305"};
		mAdapter = new MyFragPageAdapter(getSupportFragmentManager(), frags, titles);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(2);
		// setupWithViewPager creates the tabs from the adapter, so the custom views below can only
		// be set after it.
		lyTab.setupWithViewPager(mViewPager);
		int tabCount = lyTab.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			TabLayout.Tab tab = lyTab.getTabAt(i);
			View view = View.inflate(getActivity(), R.layout.tab_account, null);
			TextView tv = (TextView) view.findViewById(R.id.text);
			// The first tab gets the left-edge background and every later tab the right one, so
			// two tabs form a left and right pair.
			if (i == 0) {
				tv.setBackgroundResource(R.drawable.tab_left_selector);
			} else {
				tv.setBackgroundResource(R.drawable.tab_right_selector);
			}
			tv.setText(titles[i]);
			tab.setCustomView(view);
		}

		// The page is chosen last, after the tabs are wired to the pager, so the selected tab
		// follows it.
		mViewPager.setCurrentItem(curTab);
	}

	@OnClick
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Same key that initViewsAndEvents reads when mSavedInstanceState is set.
		savedInstanceState.putInt("curTab", mViewPager.getCurrentItem());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mSavedInstanceState.getInt("curTab", 0);
	}
}
