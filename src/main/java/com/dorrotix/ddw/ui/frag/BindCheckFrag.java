/*
 * First step of device binding: the user types or scans a device code, the server checks it, and
 * the reply decides whether the device is bound now or the host moves to a further step. Control
 * runs from viewClick to checkSn, then to checkN1Num or bind, with each network reply handled in
 * an OnDataGetCallback. mDevSn is set from checkSn's reply and is later read by bind and passed to
 * the host, so bind needs a completed check first. The loading dialog opened in checkSn stays up
 * through the chained calls and is closed by showErrorMsg or showSuccessMsg in whichever branch
 * ends the flow.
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
import com.dorrotix.ddw.api.param.BindN1CountParam;
import com.dorrotix.ddw.api.param.DevBindParam;
import com.dorrotix.ddw.api.param.DevCheckParam;
import com.dorrotix.ddw.base.BasePhiFrag;
import com.dorrotix.ddw.bean.BindN1NumResponse;
import com.dorrotix.ddw.bean.PhiDevSn;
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

public class BindCheckFrag extends BasePhiFrag {
    /**
     * Host activity seen as OnEvents. It is set in onAttachToContext and told when the device is
     * bound or when the N1 step must follow.
     */
    private OnEvents mListener;
    private DevBindAty mAty;
    /**
     * Device record parsed from the check reply. It is null until checkSn gets a parseable reply,
     * then bind reads its nassn and gotoNextForN1 receives it.
     */
    private PhiDevSn mDevSn;

    @BindView(R.id.pet_dev_code)
    PhiEditText petDevCode;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_next)
    Button btnNext;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_bind_check;
    }

    @Override
    protected void initViewsAndEvents() {
        // Tapping the field's right icon asks for camera permission with request code 1002 before
        // any scan starts.
        petDevCode.setOnRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(new String[]{Manifest.permission.CAMERA}, 1002,
                        new PermissionResultCallback() {
                            @Override
                            public void onPermissionGranted() {
                                // On M and later the grant alone starts the scan. On older
                                // versions the scan starts only if CameraUtil reports the camera
                                // usable; otherwise the rationale dialog is shown as if permission
                                // were denied.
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

        petDevCode.getEditText().addTextChangedListener(mDevCodeEditTextListener);
        // Caps the code at 20 characters. onActivityResult uses the same 20 when it places the
        // cursor after a scan.
        petDevCode.getEditText().setFilters(new InputFilter[]{new EditLenInputFilter(20)});

    }

    private void onCameraPermissionGranted() {
        // Starts a ZXing scan with CaptureAty as the scanning screen and rotation unlocked. The
        // scanned text comes back through onActivityResult.
        IntentIntegrator.forSupportFragment(this).setOrientationLocked(false)
                .setCaptureActivity(CaptureAty.class).initiateScan();
    }

    private void onCameraPermissionDenied() {
        final int REQUEST_PERMISSION_SETTING = 1002;
        // Explains why the camera is needed. Only the positive button has a handler, which opens
        // this app's system details page so the user can grant the permission there.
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

    @Override
    protected void lazyLoad() {

    }


    @Override
    protected void onAttachToContext(Context context) {
        // Any other host fails at attach with a RuntimeException. This way mAty and mListener are
        // set before any click or callback can use them.
        if (!(context instanceof DevBindAty)) {
            throw new RuntimeException(context.toString() + " must be DevBindAty");
        }
        mAty = (DevBindAty) context;
        if (!(context instanceof BindCheckFrag.OnEvents)) {
            throw new RuntimeException(context.toString() + " must implement BindCheckFrag.OnEvents ");
        }
        mListener = (BindCheckFrag.OnEvents) context;
    }

    @OnClick(R.id.btn_next)
    void viewClick(View view) {
        // The code is trimmed, so input made only of spaces counts as empty and shows the
        // empty-code tip without calling the server.
        String devCode = petDevCode.getEditText().getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_next:
                if (StringUtils.isEmpty(devCode)) {
                    tvTips.setVisibility(View.VISIBLE);
                    tvTips.setText(R.string.tips_empty_dev_code);
                } else {
                    checkSn(devCode);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that did not come from the scanner, such as
        // a return from the settings page. getContents is null when the scan was cancelled, so the
        // field is left as it was.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String content = result.getContents();
            if (content != null) {
                petDevCode.getEditText().setText(content);
                int ALLOW_LENGTH = 20;
                // The cursor goes to the end of the text, capped at 20 because the length filter
                // also applies to setText. For example, a 25-character scan leaves 20 characters
                // with the cursor at 20.
                petDevCode.getEditText().setSelection(content.length() < ALLOW_LENGTH ? content.length() : ALLOW_LENGTH);
            }
        }
    }

    /**
     * Sends the code and the user token to the device check. The loading dialog opened here is not
     * closed on the success path until a later step ends the flow.
     */
    private void checkSn(final String sn) {
        showLoadDialog(null, null);
        DevCheckParam param = new DevCheckParam.Builder()
                .scancode(sn)
                .token(PhiUserUtils.getUserToken())
                .build();
        AppAction.getInstance().deviceCheck(param, newJsonCallBack(new OnDataGetCallback() {

            @Override
            public void onBefore(Request request, int id) {
            }

            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                // The reply is dropped if the activity is gone or finishing, since every branch
                // below touches views or the listener.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                mDevSn = GsonUtils.fromJSON(PhiDevSn.class, response);
                if (mDevSn != null) {
                    // A valid device that is not N1M first needs the N1 quota check. An N1M device
                    // is bound at once with an empty active string. An invalid device shows the
                    // status tip from the reply.
                    if (mDevSn.isValid()) {
                        if (!mDevSn.isN1M()) {
                            checkN1Num();
                        } else {
                            bind("");
                        }
                    } else {
                        showErrorMsg(mDevSn.getStatusTips());
                    }
                } else {
                    // A null parse result means the body did not map to PhiDevSn, so a fixed error
                    // text is shown instead.
                    showErrorMsg("服务器数据异常");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoadDialog();
                showErrorMsg(msg);
            }
        }));
    }

    /**
     * Asks the server about this user's N1 activations. The reply leads to one of four outcomes:
     * an error, a direct bind, or a hand-off to the host with type 0 or with type 1.
     */
    private void checkN1Num() {
        BindN1CountParam param = new BindN1CountParam.Builder()
                .userName(PhiUserUtils.getUserName())
                .token(PhiUserUtils.getUserToken())
                .build();
        AppAction.getInstance().getBindN1Count(param, newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(String jsonResponse, String metadataBean, String msg) {
                BindN1NumResponse response = GsonUtils.fromJSON(BindN1NumResponse.class, jsonResponse);
                if (response != null) {
                    // canActive 0 stops with tips_error_max_n1, filled in with number. needCode 0
                    // binds directly. Otherwise the host gets type 0 when number is 0 and type 1
                    // for any other number; for example, needCode 1 with number 3 calls
                    // gotoNextForN1(mDevSn, 1).
                    if (response.getCanActive() == 0) {
                        showErrorMsg(getString(R.string.tips_error_max_n1, response.getNumber()));
                    } else {
                        if (response.getNeedCode() == 0) {
                            bind("");
                        } else {
                            if (response.getNumber() == 0) {
                                showSuccessMsg();
                                mListener.gotoNextForN1(mDevSn, 0);
                            } else {
                                showSuccessMsg();
                                mListener.gotoNextForN1(mDevSn, 1);
                            }
                        }
                    }
                } else {
                    showErrorMsg("服务器数据异常");
                }
            }

            @Override
            public void onError(int code, String error) {
                showErrorMsg(error);
            }
        }));
    }

    /**
     * Binds mDevSn's nassn to the current user, sending activeString as the activation code. Both
     * callers in this class pass an empty string. On success the tip is cleared and the host hears
     * onBindSuccessStep1; on error the server message is shown.
     */
    public void bind(String activeString) {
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
                showSuccessMsg();
                mListener.onBindSuccessStep1();
            }

            @Override
            public void onError(int code, String msg) {
                showErrorMsg(msg);
            }
        }));
    }

    /**
     * Ends a flow with an error: closes the loading dialog, then shows the tip line with the given
     * text.
     */
    private void showErrorMsg(String tips) {
        hideLoadDialog();
        tvTips.setText(tips);
        tvTips.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a flow with success: closes the loading dialog, then clears and hides the tip line.
     */
    private void showSuccessMsg() {
        hideLoadDialog();
        tvTips.setText("");
        tvTips.setVisibility(View.GONE);
    }

    /**
     * Any edit to the code hides an earlier error tip, so a stale message never stays next to new
     * input.
     */
    private final TextWatcher mDevCodeEditTextListener = new TextWatcher() {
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
     * Callbacks the host must implement. onBindSuccessStep1 follows a direct bind, and
     * gotoNextForN1 follows when a further code is needed, carrying the checked device and type 0
     * or 1 from the quota reply.
     */
    public interface OnEvents {
        void onBindSuccessStep1();

        void gotoNextForN1(PhiDevSn devSn, int type);
    }

}
