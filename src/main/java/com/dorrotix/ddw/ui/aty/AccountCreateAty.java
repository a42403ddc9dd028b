/*
 * Deprecated screen that creates a new account from a name and a password. The create button trims
 * both fields and validates them with checkNamePwd; only if they pass does it send accountCreate
 * with the user token. The load dialog spans the request, success shows a toast and closes the
 * screen, and an error writes the server's message to tvTips. Editing either field clears that
 * tip.
 */
package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.AccountCreateParam;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.ui.widget.PhiEditText;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.commons.filter.EditChsLenInputFilter;
import com.quarinor.commons.filter.EditLenInputFilter;
import com.quarinor.commons.util.StringUtils;
import com.quarinor.commons.util.ToastUtils;

import okhttp3.Request;

@Deprecated
public class AccountCreateAty extends BasePhiAty {

	@BindView(R.id.btn_create)
	Button btnCreate;
	@BindView(R.id.pet_account_name)
	PhiEditText petAccountName;
	@BindView(R.id.pet_account_pwd)
	PhiEditText petAccountPwd;
	@BindView(R.id.tv_tips)
	TextView tvTips;

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.tv_title)
	TextView tvTitle;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_account_create;
	}

	@Override
	protected boolean useLightBarStatus() {
		return true;
	}

	protected void initToolBar() {
		toolbar.setNavigationIcon(R.mipmap.nav_icon_back2);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		tvTitle.setText(R.string.create_account);
		tvTitle.setTextColor(ContextCompat.getColor(this, R.color.base_black));
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		initToolBar();

		// Shared watcher: typing in either field hides the last error.
		petAccountName.getEditText().addTextChangedListener(mEditTextListener);
		petAccountPwd.getEditText().addTextChangedListener(mEditTextListener);

		// The name is limited by EditChsLenInputFilter(12), and checkNamePwd measures it with
		// StringUtils.getChStrLen, not length().
		petAccountName.getEditText().setFilters(new InputFilter[]{
				new EditChsLenInputFilter(12),
		});
		// 保留密码框原有的过滤器，追加长度限制
		InputFilter[] origFilters = petAccountPwd.getEditText().getFilters();
		InputFilter[] newFilters;
		// setFilters replaces the whole array, so the existing filters are copied first. With one
		// existing filter the new array has two, and the length filter sits at index 1.
		if (origFilters == null || origFilters.length == 0) {
			newFilters = new InputFilter[]{
					new EditLenInputFilter(20)
			};
		} else {
			newFilters = new InputFilter[origFilters.length + 1];
			System.arraycopy(origFilters, 0, newFilters, 0, origFilters.length);
			newFilters[origFilters.length] = new EditLenInputFilter(20);
		}
		petAccountPwd.getEditText().setFilters(newFilters);
	}

	@OnClick({
			R.id.btn_create})
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create:
			String name = petAccountName.getEditText().getText().toString().trim();
			String pwd = petAccountPwd.getEditText().getText().toString().trim();
			// The trimmed values are checked; on failure the reason is already shown and no
			// request is sent.
			if (checkNamePwd(name, pwd)) {
				AppAction.getInstance().accountCreate(
						new AccountCreateParam.Builder()
								.token(PhiUserUtils.getUserToken())
								.accountName(name)
								.passwd(pwd)
								.build(),
						newJsonCallBack(new OnDataGetCallback() {

							@Override
							public void onBefore(Request request, int id) {

								showLoadDialog(null, null);
							}

							@Override
							public void onResponse(String response, String metadataBean, String msg) {

								// Once the activity is finishing, the callback touches no views,
								// including the load dialog.
								if (isFinishing()) {
									return;
								}
								hideLoadDialog();

								ToastUtils.showShortToast(R.string.tips_account_create_success);
								tvTips.setText("");
								tvTips.setVisibility(View.GONE);
								onBackPressed();
							}

							@Override
							public void onError(int code, String msg) {

								if (isFinishing()) {
									return;
								}
								hideLoadDialog();

								tvTips.setText(msg);
								tvTips.setVisibility(View.VISIBLE);
							}
						}));
			}
			break;
		default:
			break;
		}
	}

	private final TextWatcher mEditTextListener = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			tvTips.setText("");
			tvTips.setVisibility(View.GONE);
		}
	};

	/**
	 * Stops at the first failure, in this order: empty name, empty password, name under 4 by
	 * getChStrLen, password under 6. A valid name with a 5-character password shows
	 * hint_input_account_pwd.
	 */
	private boolean checkNamePwd(String name, String pwd) {

		boolean ret = true;
		if (StringUtils.isEmpty(name)) {
			tvTips.setText(R.string.tips_empty_account_name);
			tvTips.setVisibility(View.VISIBLE);
			ret = false;
		} else if (StringUtils.isEmpty(pwd)) {
			tvTips.setText(R.string.tips_empty_account_pwd);
			tvTips.setVisibility(View.VISIBLE);
			ret = false;
		} else if (StringUtils.getChStrLen(name) < 4) {
			tvTips.setText(R.string.hint_input_account_name);
			tvTips.setVisibility(View.VISIBLE);
			ret = false;
		} else if (pwd.length() < 6) {
			tvTips.setText(R.string.hint_input_account_pwd);
			tvTips.setVisibility(View.VISIBLE);
			ret = false;
		}
		return ret;
	}
}
