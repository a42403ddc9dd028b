/*
 * Second binding step: the user types or scans a VIP or activation code, which is verified or
 * redeemed on the server before the device from the first step is bound. initViewsAndEvents reads
 * the bind type and the device from the fragment arguments. The type picks both the labels and
 * guide shown and the path taken on submit. Type 0 runs checkOrange, which may refresh the user
 * and redeem the code before binding with an empty string. Any other type runs checkHxwj, which
 * verifies the code and then binds with it. The loading dialog opened at submit stays up through
 * the chained calls until the branch that ends the flow hides it.
 */
package com.dorrotix.ddw.ui.frag;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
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
import com.dorrotix.ddw.api.param.DevBindParam;
import com.dorrotix.ddw.api.param.HxwjVerifyParam;
import com.dorrotix.ddw.api.param.OrangeActiveParam;
import com.dorrotix.ddw.api.param.UserInfoParam;
import com.dorrotix.ddw.base.BasePhiFrag;
import com.dorrotix.ddw.bean.PhiDevSn;
import com.dorrotix.ddw.bean.PhiUser;
import com.dorrotix.ddw.ui.aty.CaptureAty;
import com.dorrotix.ddw.ui.aty.DevBindAty;
import com.dorrotix.ddw.ui.widget.PhiEditText;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.commons.filter.EditLenInputFilter;
import com.quarinor.commons.interf.PermissionResultCallback;
import com.quarinor.commons.util.CameraUtil;
import com.quarinor.commons.util.StringUtils;

import okhttp3.Request;

public class BindExecuteFrag extends BasePhiFrag {
    private OnEvents mListener;
    private DevBindAty mAty;
    /**
     * Bind type from the arg_bind_type argument, defaulting to 0. A value of 0 selects the
     * VIP-code path and any other value selects the activation-code path.
     */
    private int mType = 0;
    /**
     * Device from the arg_nas_sn argument. bind reads its nassn, so every bind path needs it. For
     * non-zero types, isK3 is also read during setup.
     */
    private PhiDevSn mDevSn;

    @BindView(R.id.pet_vip_code)
    PhiEditText petVipCode;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_bind)
    Button btnBind;
    @BindView(R.id.ly_guide_orange)
    View lyGuideOrange;
    @BindView(R.id.ly_guide_hxwj)
    View lyGuideHxwj;
    @BindView(R.id.ly_guide_k3)
    View lyGuideK3;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_bind_execute;
    }

    @Override
    protected void initViewsAndEvents() {
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments.
        mType = getArguments().getInt("arg_bind_type", 0);
        mDevSn = getArguments().getParcelable("arg_nas_sn");
        petVipCode.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same camera permission flow as the check step, here with request code 2003.
                checkPermission(new String[]{Manifest.permission.CAMERA}, 2003,
                        new PermissionResultCallback() {
                            @Override
                            public void onPermissionGranted() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    onCameraPermissionGranted();
                                } else {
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

        petVipCode.getEditText().addTextChangedListener(mVipCodeEditTextListener);
        // Type 0 shows the VIP-code label and the orange guide. Other types show the
        // activation-code label with the K3 guide when mDevSn.isK3() is true, and the hxwj guide
        // when it is false. Every case caps input at 16 characters.
        if (mType == 0) {
            petVipCode.setName(R.string.vip_code);
            petVipCode.setHint(R.string.hint_vip_code);
            petVipCode.getEditText().setFilters(new InputFilter[]{new EditLenInputFilter(16)});
            lyGuideOrange.setVisibility(View.VISIBLE);
            lyGuideHxwj.setVisibility(View.GONE);
            lyGuideK3.setVisibility(View.GONE);
        } else {

            if (mDevSn.isK3()) {
                petVipCode.setName(R.string.hxwj_code);
                petVipCode.setHint(R.string.hint_hxwj_code);
                petVipCode.getEditText().setFilters(new InputFilter[]{new EditLenInputFilter(16)});
                lyGuideOrange.setVisibility(View.GONE);
                lyGuideHxwj.setVisibility(View.GONE);
                lyGuideK3.setVisibility(View.VISIBLE);
            } else {
                petVipCode.setName(R.string.hxwj_code);
                petVipCode.setHint(R.string.hint_hxwj_code);
                petVipCode.getEditText().setFilters(new InputFilter[]{new EditLenInputFilter(16)});
                lyGuideOrange.setVisibility(View.GONE);
                lyGuideHxwj.setVisibility(View.VISIBLE);
                lyGuideK3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    protected void onAttachToContext(Context context) {
        // Any other host fails at attach, so mListener is set before any bind callback can reach
        // it.
        if (!(context instanceof DevBindAty)) {
            throw new RuntimeException(context.toString() + " must be DevBindAty");
        }
        mAty = (DevBindAty) context;
        if (!(context instanceof BindExecuteFrag.OnEvents)) {
            throw new RuntimeException(context.toString() + " must implement BindExecuteFrag.OnEvents ");
        }
        mListener = (BindExecuteFrag.OnEvents) context;
    }

    private void onCameraPermissionGranted() {
        IntentIntegrator.forSupportFragment(this).setOrientationLocked(false)
                .setCaptureActivity(CaptureAty.class).initiateScan();
    }

    private void onCameraPermissionDenied() {
        // Rationale dialog whose positive button opens this app's system details page so camera
        // permission can be granted there.
        final int REQUEST_PERMISSION_SETTING = 2003;
        new MaterialDialog.Builder(getActivity())
                .title(R.string.permission_title_rationale)
                .content(R.string.permission_camera_rationale)
                .positiveText(R.string.str_ok)
                .negativeText(R.string.str_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                }).show();
    }

    @OnClick
    void viewClick(View view) {
        // The code is trimmed. Empty input shows the tip that matches the current type and makes
        // no server call.
        String vipCode = petVipCode.getEditText().getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_bind:
                if (StringUtils.isEmpty(vipCode)) {
                    tvTips.setVisibility(View.VISIBLE);
                    if (mType == 0) {
                        tvTips.setText(R.string.tips_empty_vip_code);
                    } else {
                        tvTips.setText(R.string.tips_empty_hxwj_code);
                    }
                } else {
                    // Only here is the loading dialog opened for the whole chain; each path below
                    // ends by hiding it.
                    if (mType == 0) {
                        checkOrange(vipCode);
                    } else {
                        checkHxwj(vipCode);
                    }
                }
                break;
        }
    }

    /**
     * The last call on every path. The VIP path passes an empty activeString, while the activation
     * path passes the verified code. Success hides the dialog and tip and notifies the host; an
     * error shows the server message.
     */
    private void bind(String activeString) {
        DevBindParam param = new DevBindParam.Builder()
                .token(PhiUserUtils.getUserToken())
                .userName(PhiUserUtils.getUserName())
                .nassn(this.mDevSn.getNassn())
                .activeString(activeString)
                .build();
        AppAction.getInstance().deviceBind(param, newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                hideLoadDialog();
                tvTips.setText("");
                tvTips.setVisibility(View.GONE);
                mListener.onBindSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                tvTips.setText(msg);
                tvTips.setVisibility(View.VISIBLE);
                hideLoadDialog();
            }
        }));
    }


    /**
     * Verifies the activation code. Only a reply whose status field equals "1" goes on to bind
     * with the same code. Any other value, or null, shows a fixed failure text and closes the
     * dialog.
     */
    private void checkHxwj(final String hxwjcode) {
        showLoadDialog(null, null);
        HxwjVerifyParam param = new HxwjVerifyParam.Builder().activeCode(hxwjcode)
                .token(PhiUserUtils.getUserToken()).build();
        AppAction.getInstance().verifyHxwjCode(param, newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                String status = GsonUtils.fromJSON("status", response);
                if ("1".equals(status)) {
                    bind(hxwjcode);
                } else {
                    hideLoadDialog();
                    tvTips.setText("激活失败,请稍后重试");
                    tvTips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadDialog();
                tvTips.setText(msg);
                tvTips.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * A user already marked as orange VIP binds directly. Otherwise the user info is fetched and
     * saved, and the VIP state is checked again before the code is redeemed.
     */
    private void checkOrange(final String vipCode) {
        showLoadDialog(null, null);
        if (!PhiUserUtils.isOrangeVip()) {
            getUserInfo(vipCode);
        } else {
            bind("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both branches use 16, which matches the filter set for every type. A longer scan is cut
        // by the filter, and the cursor lands at its end.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String content = result.getContents();
            if (content != null) {
                petVipCode.getEditText().setText(content);
                if (mType == 0) {
                    int ALLOW_LENGTH = 16;
                    petVipCode.getEditText().setSelection(content.length() < ALLOW_LENGTH ? content.length() : ALLOW_LENGTH);
                } else {
                    int ALLOW_LENGTH = 16;
                    petVipCode.getEditText().setSelection(content.length() < ALLOW_LENGTH ? content.length() : ALLOW_LENGTH);
                }
            }
        }
    }

    /**
     * Redeems the VIP code for the user. On success the user type is stored as 1 and the device is
     * bound with an empty active string. On error the dialog is closed and the message shown.
     */
    private void orangeActive(final String vipCode) {
        OrangeActiveParam param = new OrangeActiveParam.Builder()
                .activeString(vipCode)
                .token(PhiUserUtils.getUserToken())
                .build();
        AppAction.getInstance().orangeActive(param, newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                PhiUserUtils.setUserType(1);
                bind("");
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadDialog();
                tvTips.setText(msg);
                tvTips.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * Fetches the current user by id and saves it with saveInfo, then asks isOrangeVip again. Not
     * yet VIP leads to redeeming the code, and already VIP binds directly. A body that does not
     * parse to PhiUser shows a fixed failure text.
     */
    private void getUserInfo(final String vipCode) {
        UserInfoParam param = new UserInfoParam.Builder()
                .id(PhiUserUtils.getUserId())
                .token(PhiUserUtils.getUserToken())
                .build();
        AppAction.getInstance().getUserInfo(param, newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
            }

            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                PhiUser user = GsonUtils.fromJSON(PhiUser.class, response);
                if (user != null) {
                    PhiUserUtils.saveInfo(user);
                    if (!PhiUserUtils.isOrangeVip()) {
                        orangeActive(vipCode);
                    } else {
                        bind("");
                    }
                } else {
                    hideLoadDialog();
                    tvTips.setText("获取用户信息失败");
                    tvTips.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadDialog();
                tvTips.setText(msg);
                tvTips.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * Any edit to the code clears and hides an earlier error tip.
     */
    private final TextWatcher mVipCodeEditTextListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            tvTips.setText("");
            tvTips.setVisibility(View.GONE);
        }
    };

    /**
     * Host callback, sent only after deviceBind succeeds.
     */
    public interface OnEvents {
        void onBindSuccess();
    }
}
