/*
 * Collects a membership code and activates it through AppAction.orangeActive, sending it with the
 * user token from PhiUserUtils. A commit with an empty trimmed code only shows a tip. Otherwise
 * onCommitStatusChanged(true) locks the field and the dialog, and both the success and the error
 * callback unlock them again with false. On success the stored user type becomes 1, the optional
 * OnMineJoinedListener is told, and the dialog closes; on error an invalid-code tip is shown.
 * newJsonCallBack ties each request callback to the dialog's lifecycle until the request ends.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.JsonCallback;
import com.dorrotix.ddw.api.MyOnDataGetCallback;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.OrangeActiveParam;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.commons.filter.EditLenInputFilter;
import com.quarinor.commons.util.StringUtils;
import com.quarinor.commons.util.ToastUtils;
import com.quarinor.framework.base.BaseDialog;
import com.quarinor.framework.widget.XEditText;

import okhttp3.Request;

@Deprecated
public class MineDlg extends BaseDialog {
    @BindView(R.id.et_vip_code)
    XEditText etVipCode;

    @BindView(R.id.tv_tips)
    TextView tvTips;

    @BindView(R.id.btn_commit)
    Button btnCommit;

    @BindView(R.id.btn_later)
    Button btnLater;

    @BindView(R.id.ly_progress)
    View lyProgress;

    @BindView(R.id.ly_btn)
    View lyBtn;

    /**
     * Optional; it is checked for null before the success notification and skipped when absent.
     */
    private OnMineJoinedListener mOnMineJoinedListener;

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.CENTER);

        View view = inflateContentView(R.layout.dialog_mine);
        ButterKnife.bind(this, view);

        etVipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the tip, so an empty-code or invalid-code message from an earlier
                // commit doesn't stay once the user types.
                tvTips.setVisibility(View.GONE);
            }
        });
        // Replaces any filters on the field with a single length limit of 16, as counted by
        // EditLenInputFilter.
        etVipCode.setFilters(new InputFilter[]{new EditLenInputFilter(16)});

        //默认隐藏软键盘
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        dialog.setContentView(view);
    }

    /**
     * Wraps the caller's callback in a MyOnDataGetCallback and adds it as an observer of this
     * dialog's lifecycle before the request starts. Each ending path calls super first, so the
     * caller's callback runs, and then removes the observer, so it stays registered only while the
     * request is pending.
     */
    protected JsonCallback newJsonCallBack(OnDataGetCallback dataGetCallback) {
        MyOnDataGetCallback onDataGetCallback = new MyOnDataGetCallback(dataGetCallback) {
            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                super.onResponse(response, metadataBean, msg);
                getLifecycle().removeObserver(this);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                getLifecycle().removeObserver(this);
            }
        };
        getLifecycle().addObserver(onDataGetCallback);
        return new JsonCallback(onDataGetCallback);
    }

    @OnClick({R.id.btn_commit, R.id.btn_later})
    void onViewClick(View v) {
        // Trimmed, so leading and trailing spaces are neither checked nor sent, and a code of only
        // spaces counts as empty.
        String vipCode = etVipCode.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_later:
                dismiss();
                break;
            case R.id.btn_commit:
                if (StringUtils.isEmpty(vipCode)) {
                    tvTips.setText(R.string.tips_input_vip_code);
                    tvTips.setVisibility(View.VISIBLE);
                } else {
                    // Locks the UI before the request: the field is disabled and lyBtn hidden
                    // while the activation is pending.
                    onCommitStatusChanged(true);

                    //先请求 激活 API
                    AppAction.getInstance().orangeActive(new OrangeActiveParam.Builder()
                            .activeString(vipCode)
                            .token(PhiUserUtils.getUserToken())
                            .build(), newJsonCallBack(new OnDataGetCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            // do nothing
                        }

                        @Override
                        public void onResponse(String response, String metadataBean, String msg) {
                            //盟员激活成功
                            PhiUserUtils.setUserType(1);

                            // The user type is already 1 when the UI unlocks and the listener
                            // runs, so listener code that reads it sees the member value.
                            onCommitStatusChanged(false);

                            if (mOnMineJoinedListener != null) {
                                mOnMineJoinedListener.onMineJoined();
                            }

                            dismiss();

                            ToastUtils.showShortToast("成功加入,即刻开始挖矿之旅吧~");
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Every failure, whatever its code or msg, is shown as an invalid code
                            // once the UI is unlocked.
                            onCommitStatusChanged(false);

                            tvTips.setText(R.string.tips_invalid_vip_code);
                            tvTips.setVisibility(View.VISIBLE);
                        }
                    }));
                }
                break;
        }
    }

    /**
     * Switches between the committing state (field disabled, progress shown, lyBtn hidden, back
     * key and outside taps ignored) and the idle state, which restores each of those. Each call
     * with true needs a later call with false, or the dialog stays uncancelable.
     */
    private void onCommitStatusChanged(boolean isCommitting) {
        if (isCommitting) {
            etVipCode.setEnabled(false);
            etVipCode.setClickable(false);

            lyProgress.setVisibility(View.VISIBLE);
            lyBtn.setVisibility(View.GONE);

            //禁用返回键
            Dialog dialog = getDialog();
            dialog.setCancelable(false);

            //禁用点击dialog外部取消
            dialog.setCanceledOnTouchOutside(false);
        } else {
            etVipCode.setEnabled(true);
            etVipCode.setClickable(true);

            lyProgress.setVisibility(View.GONE);
            lyBtn.setVisibility(View.VISIBLE);

            Dialog dialog = getDialog();
            dialog.setCancelable(true);

            dialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Implemented by code that reacts once activation has succeeded.
     */
    public interface OnMineJoinedListener {
        void onMineJoined();
    }
}
