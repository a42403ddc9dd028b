/*
 * Screen for importing an existing account by name and address. Input is filtered as it is typed,
 * and the bind button checks it with checkNameAddress; a passing address opens AddressInfoDlg.
 * executeBind reads the same two fields again and sends the import request with the user token.
 * The address can also come from a QR scan, which needs camera permission and returns through
 * onActivityResult. Any edit hides the tip line that errors write to.
 */
package com.dorrotix.ddw.ui.aty;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.AccountImportParam;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.ui.dialog.AddressInfoDlg;
import com.dorrotix.ddw.ui.widget.PhiEditText;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.commons.filter.DigitsInputFilter;
import com.quarinor.commons.filter.EditLenInputFilter;
import com.quarinor.commons.interf.PermissionResultCallback;
import com.quarinor.commons.util.CameraUtil;
import com.quarinor.commons.util.StringUtils;
import com.quarinor.commons.util.ToastUtils;

import java.util.regex.Pattern;

import okhttp3.Request;

public class AccountBindAty extends BasePhiAty {

	/**
	 * Request code for both the camera permission check and the app-settings screen opened after a
	 * denial. The scan uses IntentIntegrator's own request code, so a settings result parses to
	 * null in onActivityResult.
	 */
	private static final int RC_PERMISSION_CAMERA = 2003;

	@BindView(R.id.btn_bind)
	Button btnBind;
	@BindView(R.id.pet_account_address)
	PhiEditText petAddress;
	@BindView(R.id.pet_account_name)
	PhiEditText petName;
	@BindView(R.id.tv_tips)
	TextView tvTips;

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.tv_title)
	TextView tvTitle;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_account_bind;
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
		tvTitle.setText(R.string.bind_account);
		tvTitle.setTextColor(ContextCompat.getColor(this, R.color.base_black));
	}

	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState) {
		initToolBar();

		// One watcher is shared by both fields, so editing either one clears the previous error
		// tip.
		petAddress.getEditText().addTextChangedListener(mEditTextListener);
		petName.getEditText().addTextChangedListener(mEditTextListener);

		// The address is filtered by EditLenInputFilter(42) and a digits filter taken from a
		// string resource; 42 is also the minimum length that checkNameAddress and isValidAddress
		// demand.
		petAddress.getEditText().setFilters(new InputFilter[]{
				new EditLenInputFilter(42),
				new DigitsInputFilter(getString(R.string.account_address_digits))
		});
		petName.getEditText().setFilters(new InputFilter[]{
				new EditLenInputFilter(12),
		});
		// The visible-password variation keeps the keyboard from suggesting or auto-correcting the
		// address.
		petAddress.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		// The right icon starts the scan path. A granted permission leads to
		// onCameraPermissionGranted, and a denial leads to the rationale dialog.
		petAddress.setOnRightIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				checkPermission(new String[]{android.Manifest.permission.CAMERA},
						RC_PERMISSION_CAMERA, new PermissionResultCallback() {
							@Override
							public void onPermissionGranted() {
								// From Android 6.0 on, the runtime grant alone is taken as enough.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

									onCameraPermissionGranted();
								} else {

									// 6.0以下需实际检测相机是否可用
									if (CameraUtil.isCameraUseable()) {
										onCameraPermissionGranted();
									} else {
										onCameraPermissionDenied();
									}
								}
							}

							@Override
							public void onPermissionDenied() {
								onCameraPermissionDenied();
							}
						});
			}
		});
	}

	@OnClick({
			R.id.btn_bind})
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			String name = petName.getEditText().getText().toString().trim();
			String address = petAddress.getEditText().getText().toString().trim();
			// Only input that passes opens the confirmation dialog. On failure checkNameAddress
			// has already shown the reason in tvTips.
			if (checkNameAddress(address, name)) {
				AddressInfoDlg.newInstance(address).show(getSupportFragmentManager(), "__address_dlg__");
			}
			break;
		default:
			break;
		}
	}

	private void onCameraPermissionGranted() {
		// Launches CaptureAty with rotation allowed; the scanned text comes back to
		// onActivityResult.
		new IntentIntegrator(this)
				.setOrientationLocked(false)
				.setCaptureActivity(CaptureAty.class)
				.initiateScan();
	}

	private void onCameraPermissionDenied() {
		new MaterialDialog.Builder(getActivity())
				.title(R.string.permission_title_rationale)
				.content(R.string.permission_camera_rationale)
				.positiveText(R.string.str_ok)
				.negativeText(R.string.str_cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// Opens this app's system details page so the user can grant the camera
						// permission there.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package",
								getActivity().getPackageName(), null);
						intent.setData(uri);
						startActivityForResult(intent, RC_PERMISSION_CAMERA);
					}
				})
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// result is null for request codes that are not the scan's, such as the settings screen.
		// contents is null when the scan is cancelled.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result != null) {
			String contents = result.getContents();

			if (contents != null) {
				// setText also runs through the address filters, so the text is read back below
				// instead of reusing contents.
				petAddress.getEditText().setText(contents);
				String address = petAddress.getEditText().getText().toString();
				// Puts the cursor at the end, clamped to 42: a 30-character address puts it at 30,
				// and anything longer puts it at 42.
				petAddress.getEditText().setSelection(address.length() < 42 ? address.length() : 42);
			}
		}
	}

	/**
	 * Created together with the activity instance, so it already exists when initViewsAndEvents
	 * registers it.
	 */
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
	 * Reads both fields again rather than taking the values checked in viewClick, so it sends
	 * whatever the fields hold when it is called.
	 */
	public void executeBind() {
		String name = petName.getEditText().getText().toString().trim();
		String address = petAddress.getEditText().getText().toString().trim();

		AppAction.getInstance().importAccount(
				new AccountImportParam.Builder()
						.token(PhiUserUtils.getUserToken())
						.accountName(name)
						.accountAddress(address)
						.build(),
				newJsonCallBack(new OnDataGetCallback() {

					@Override
					public void onBefore(Request request, int id) {

						// The load dialog covers the request until onResponse or onError hides it.
						showLoadDialog(null, null);
					}

					@Override
					public void onResponse(String response, String metadataBean, String msg) {

						// Once the activity is finishing, no views are touched, including the load
						// dialog.
						if (isFinishing()) {
							return;
						}
						hideLoadDialog();

						ToastUtils.showShortToast(R.string.tips_account_bind_success);
						tvTips.setText("");
						tvTips.setVisibility(View.GONE);
						// On success the screen closes itself.
						onBackPressed();
					}

					@Override
					public void onError(int code, String msg) {

						if (isFinishing()) {
							return;
						}
						hideLoadDialog();

						// The server's message is shown unchanged in the tip line.
						tvTips.setText(msg);
						tvTips.setVisibility(View.VISIBLE);
					}
				}));
	}

	/**
	 * Checks run in this order and stop at the first failure, each writing its own message to
	 * tvTips: empty address, empty name, address shorter than 42, bad address format, name shorter
	 * than 4. For example, a valid address with the name "ab" shows hint_input_account_name.
	 */
	private boolean checkNameAddress(String address, String name) {

		boolean ret = true;
		if (StringUtils.isEmpty(address)) {

			tvTips.setText(R.string.tips_empty_account_address);
			tvTips.setVisibility(View.VISIBLE);
			ret = false;
		} else if (StringUtils.isEmpty(name)) {
			tvTips.setText(R.string.tips_empty_account_name);
			tvTips.setVisibility(View.VISIBLE);
			ret = false;
		} else if (address.length() < 42) {
			tvTips.setText(R.string.hint_input_account_address);
			tvTips.setVisibility(View.VISIBLE);
			ret = false;
		} else if (!isValidAddress(address)) {
			tvTips.setText(R.string.hint_error_account_address);
			tvTips.setVisibility(View.VISIBLE);
			ret = false;
		} else if (name.length() < 4) {
			tvTips.setText(R.string.hint_input_account_name);
			tvTips.setVisibility(View.VISIBLE);
			ret = false;
		}
		return ret;
	}

	/**
	 * After "0x", both patterns accept only letters and digits. One starts with digits and then
	 * needs a letter; the other starts with letters and then needs a digit. Together they accept
	 * any alphanumeric tail that holds at least one digit and one letter, so "0x" followed by 40
	 * digits fails.
	 */
	private boolean isValidAddress(String address) {

		boolean valid = false;
		if (!StringUtils.isEmpty(address) && address.length() >= 42) {
			Pattern pattern1 = Pattern.compile("^0x[0-9]+[A-Za-z]+[0-9A-Za-z]*$");
			Pattern pattern2 = Pattern.compile("^0x[A-Za-z]+[0-9]+[0-9A-Za-z]*$");
			if (pattern1.matcher(address).matches() || pattern2.matcher(address).matches()) {
				valid = true;
			}
		}
		return valid;
	}
}
