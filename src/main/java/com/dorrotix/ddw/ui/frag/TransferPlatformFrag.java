/*
 * Fragment screen for transferring an amount to a platform account the user has bound. After its
 * first layout it loads the account list and selects the first account. It refreshes again on
 * resume, and the chooser dialog or the bind screen changes the selection. Submitting checks the
 * fields in a fixed order, then verifies the typed code with the server, and only on success sends
 * the trade, which finishes the activity. A single tips view plus mErrorType record which input
 * the current error belongs to. Text watchers and account changes clear only matching errors and
 * re-run the balance check once no error shows.
 */
package com.dorrotix.ddw.ui.frag;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.CommonTokenParam;
import com.dorrotix.ddw.api.param.PlatformVerifyCheckParam;
import com.dorrotix.ddw.api.param.PlatformVerifyCodeParam;
import com.dorrotix.ddw.api.param.TransferPlatformParam;
import com.dorrotix.ddw.base.BasePhiFrag;
import com.dorrotix.ddw.bean.PlatformAccount;
import com.dorrotix.ddw.ui.aty.PlatformBindAty;
import com.dorrotix.ddw.ui.aty.TransferOperateAty;
import com.dorrotix.ddw.ui.dialog.ChooseDataDialog;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.MD5Util;
import com.dorrotix.ddw.utils.MyCountDownTimer;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.commons.filter.EditDdwFilter;
import com.quarinor.commons.util.DecimalUtil;
import com.quarinor.commons.util.StringUtils;
import com.quarinor.commons.util.ToastUtils;
import com.quarinor.framework.widget.XEditText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TransferPlatformFrag extends BasePhiFrag {
    @BindView(R.id.ly_desc)
    View lyDesc;
    @BindView(R.id.ly_choose_platform)
    LinearLayout lyChoosePlatform;
    @BindView(R.id.ly_vary)
    View lyVary;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_platform_op)
    TextView tvPlatformOp;
    @BindView(R.id.tv_platform)
    TextView tvPlatform;
    @BindView(R.id.btn_verification_code)
    Button btnVerificationCode;
    @BindView(R.id.et_desc)
    XEditText etDesc;
    @BindView(R.id.et_verification_code)
    XEditText etVerificationCode;
    @BindView(R.id.et_money)
    XEditText etMoney;
    @BindView(R.id.et_pwd)
    XEditText etPwd;
    /**
     * Read from the arguments under key_transfer_type and passed to tradeForPlatform. The value 1
     * also turns on the balance check against the hosting activity.
     */
    private int transferType = 0;
    /**
     * Cleared and refilled in place on each refresh rather than reassigned.
     */
    private List<PlatformAccount> mAccountList = new ArrayList<>();
    /**
     * Currently selected account, null when the list is empty. It is set to the first entry on
     * each refresh and by the chooser dialog.
     */
    private PlatformAccount mCurAccount;
    private MyCountDownTimer mCountDownTimer;
    /**
     * True until the first refresh starts. It guards lazyLoad and its layout listener from loading
     * twice, and it keeps onResume from refreshing before that.
     */
    private boolean firstShow = true;

    /**
     * Which input the visible tip belongs to: 0 none, 1 password, 2 platform, 3 amount, 4
     * verification code, 11 a 400 error from the trade request. Only setError sets it and only
     * clearError resets it.
     */
    private int mErrorType = 0;

    public TransferPlatformFrag() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_transfer_platform;
    }

    @Override
    protected View getVaryTargetView() {
        return lyVary;
    }

    @Override
    protected void onAttachToContext(Context context) {

    }

    @Override
    protected void initViewsAndEvents() {
        Bundle args = getArguments();
        if (args != null) {
            transferType = args.getInt("key_transfer_type", 0);
        }
        lyDesc.setVisibility(View.GONE);

        // Existing filters are kept and EditDdwFilter is appended after them, because setFilters
        // replaces the whole array.
        InputFilter[] oldFilters = etMoney.getFilters();
        InputFilter[] newFilters;
        if (oldFilters != null && oldFilters.length != 0) {
            newFilters = new InputFilter[oldFilters.length + 1];
            System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
            newFilters[oldFilters.length] = new EditDdwFilter();
        } else {
            newFilters = new InputFilter[1];
            newFilters[0] = new EditDdwFilter();
        }
        etMoney.setFilters(newFilters);
        etMoney.addTextChangedListener(mBalanceTextWatcher);
        etPwd.addTextChangedListener(mPwdTextWatcher);
        etVerificationCode.addTextChangedListener(mCodeEditTextListener);
        // Counts down 60 seconds in 1-second steps on the code button. It is started from onClick
        // and cancelled in onDestroyView.
        mCountDownTimer = new MyCountDownTimer(60000, 1000, btnVerificationCode);
    }

    @Override
    protected void lazyLoad() {
        // A height over 100 px is taken as a sign the root view is laid out. Otherwise loading
        // waits for the next global layout.
        if (rootView.getHeight() > 100 && firstShow) {
            firstShow = false;
            executeRefresh(true);
        } else {
            // wait for the first layout pass before loading
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call so later layout passes don't re-run it. firstShow
                    // still stops a second load if one already started.
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if(firstShow) {
                        firstShow = false;
                        executeRefresh(true);
                    }
                }
            });
        }
    }

    @OnClick({R.id.btn_confirm, R.id.btn_verification_code, R.id.ly_choose_platform})
    public void onClick(View view) {
        // Read before the switch, though only the confirm branch uses it.
        String verificationCode = etVerificationCode.getText().toString();
        switch (view.getId()) {
            case R.id.btn_confirm: {  // 申请提交
                // Checks run in this order and stop at the first failure, so an empty amount is
                // reported before a missing password. Each failure sets the tip with the error
                // type of its field.
                if (mCurAccount == null || !mCurAccount.isValid()) {
                    setError("请选择平台~", 2);
                } else if (StringUtils.isEmpty(etMoney.getText().toString())) {
                    setError(getString(R.string.hint_input_money), 3);
                } else if (!checkBalance()) {
                    // checkBalance() already shows the error
                } else if (DecimalUtil.compare(etMoney.getText().toString(), "0.002") < 0) {
                    setError("数量不能低于0.002", 3);
                } else if (StringUtils.isEmpty(etPwd.getText().toString())) {
                    setError(getString(R.string.hint_input_platform_pwd), 1);
                } else if (StringUtils.isEmpty(verificationCode)) {
                    setError("请输入验证码~", 4);
                } else {
                    // Reached only when every field passes. The trade itself follows from a
                    // successful code check.
                    checkPlatformVerifyCode();
                }
                break;
            }
            case R.id.btn_verification_code: {   // 获取验证码
                if (mAccountList == null || mAccountList.isEmpty() || mCurAccount == null) {
                    setError("请选择平台~", 2);
                } else {
                    // The countdown starts before the request is sent, and nothing here stops it
                    // if the request fails.
                    mCountDownTimer.start();
                    getPlatformVerifyCode(mCurAccount.getPlatformAccount());
                }
                break;
            }
            case R.id.ly_choose_platform: { // 选择平台
                if (mAccountList == null || mAccountList.isEmpty()) {  // 未绑定平台，则前往绑定页面
                    gotoActivity(PlatformBindAty.class);
                } else { // 选择平台列表
                    // The chosen account replaces mCurAccount, and onAccountChanged updates the
                    // label and error state.
                    ChooseDataDialog<PlatformAccount> dialog = new ChooseDataDialog<>();
                    dialog.setDatas(mAccountList)
                            .setCurData(mCurAccount)
                            .setTitle("选择平台")
                            .setOnDataChooseListener(new ChooseDataDialog.OnDataChooseListener<PlatformAccount>() {
                                @Override
                                public void onDataChoose(PlatformAccount data) {
                                    mCurAccount = data;
                                    onAccountChanged();
                                }
                            })
                            .show(getSupportFragmentManager(), "__choose_platform_dlg__");
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstShow) {
            // skip refresh while loading (1) or showing the error view (2)
            if (getCurVaryViewState() != 1
                    && getCurVaryViewState() != 2) {
                executeRefresh(false);
            }
        }
    }

    /**
     * Switches the label and hint between the bind and change-platform states depending on whether
     * any account exists. With a valid selection it clears a platform (2) or trade (11) error,
     * then checks the balance only if no error remains. For example, a pending amount error (3)
     * survives an account change and skips the check.
     */
    private void onAccountChanged() {
        if (mAccountList == null || mAccountList.isEmpty()) {
            tvPlatform.setText("");
            tvPlatformOp.setText(R.string.op_bind);
            tvPlatform.setHint(R.string.hint_empty_platform);
        } else {
            tvPlatformOp.setText(R.string.op_change_platform);
            tvPlatform.setHint(R.string.hint_choose_platform);
            if (mCurAccount != null && mCurAccount.isValid()) {
                tvPlatform.setText(mCurAccount.getPlatformName());
                if(mErrorType == 2 || mErrorType == 11) {
                    clearError();
                }
                if(mErrorType == 0) {
                    checkBalance();
                }
            }
        }
    }

    /**
     * Asks the server to send a code for the given account. Both outcomes just toast the server
     * message, with no loading dialog.
     */
    private void getPlatformVerifyCode(String platformAccount) {
        // 获取平台验证码
        AppAction.getInstance().getPlatformVerifyCode(
                new PlatformVerifyCodeParam.Builder()
                        .token(PhiUserUtils.getUserToken())
                        .platformAccount(platformAccount)
                        .build(),
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void onResponse(String response, String metadataBean, String msg) {
                        ToastUtils.showShortToast(msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShortToast(msg);
                    }
                })
        );
    }

    /**
     * Clears any tip, then verifies the trimmed code with the server. On success the loading
     * dialog stays up and executeTrade runs next. On error the dialog is hidden; a 400 shows the
     * message as a code error (4), and other codes show as a toast.
     */
    private void checkPlatformVerifyCode() {
        clearError();
        String code = etVerificationCode.getText().toString().trim();
        AppAction.getInstance().checkPlatformVerifyCode(
                new PlatformVerifyCheckParam.Builder()
                        .token(PhiUserUtils.getUserToken())
                        .verificationCode(code)
                        .platformAccount(mCurAccount.getPlatformAccount())
                        .build(),
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoadDialog(null, null);
                    }

                    @Override
                    public void onResponse(String response, String metadataBean, String msg) {
                        executeTrade();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideLoadDialog();
                        if(code == 400) {
                            setError(msg, 4);
                        } else {
                            ToastUtils.showShortToast(msg);
                        }
                    }
                })
        );
    }

    /**
     * Sends the transfer with the amount, the untrimmed code text, the platform code, and the
     * password hashed with MD5 after a fixed suffix is appended.
     */
    private void executeTrade() {
        AppAction.getInstance().tradeForPlatform(
                new TransferPlatformParam.Builder()
                        .token(PhiUserUtils.getUserToken())
                        .amount(etMoney.getText().toString())
                        .verificationCode(etVerificationCode.getText().toString())
                        .platformCode(mCurAccount.getPlatformCode())
                        .platformPwd(MD5Util.toMD5(etPwd.getText().toString() + "hello, moto"))
                        .build(),
                transferType,
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoadDialog(null, null);
                    }

                    @Override
                    public void onResponse(String response, String metadataBean, String msg) {
                        // Success closes the hosting activity if it is still running.
                        hideLoadDialog();
                        ToastUtils.showShortToast(msg);
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors are ignored once the activity is gone. A 400 becomes a trade
                        // error (11), which editing any of the three inputs clears.
                        if(getActivity() != null && !getActivity().isFinishing()) {
                            hideLoadDialog();
                            if(code == 400) {
                                setError(msg, 11);
                            } else {
                                ToastUtils.showShortToast(msg);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Fetches the bound accounts. isFirst is true for the initial load and the retry button, which
     * use the loading and error views. It is false from onResume, where failures are only toasted.
     */
    public void executeRefresh(final boolean isFirst) {
        AppAction.getInstance().getPlatformAccounts(
                new CommonTokenParam.Builder().token(PhiUserUtils.getUserToken()).build(),
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        if (isFirst) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onResponse(String response, String metadataBean, String msg) {
                        // The list is refilled and the selection reset to the first account, so a
                        // refresh discards a choice made in the dialog.
                        List<PlatformAccount> ddwPlatformList = GsonUtils.getListFromJSON(PlatformAccount.class, response);
                        mAccountList.clear();
                        mAccountList.addAll(ddwPlatformList);
                        if (mAccountList != null && !mAccountList.isEmpty()) {
                            mCurAccount = mAccountList.get(0);
                        } else {
                            mCurAccount = null;
                        }
                        showSuccess();
                        onAccountChanged();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only codes -8888 and 402 keep the server message; every other error
                        // shows the generic loading-error text.
                        if(code != -8888 &&
                                code != 402) {
                            msg = getString(R.string.tips_error_loading);
                        }
                        if (isFirst) {
                            showErrorCustom(
                                    R.layout.error_view,
                                    R.id.error_tv_tips,
                                    msg,
                                    R.id.btn_retry,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry refreshes the hosting activity's own data
                                            // before reloading the accounts.
                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                TransferOperateAty aty = (TransferOperateAty) getActivity();
                                                aty.executeRefresh();
                                            }
                                            executeRefresh(true);
                                        }
                                    });
                        } else {
                            ToastUtils.showShortToast(msg);
                        }
                    }
                })
        );
    }
    /**
     * Amount edits clear an amount (3) or trade (11) error, then re-check the balance only if no
     * error remains. An unrelated error such as a password error (1) is left showing and blocks
     * the check.
     */
    private TextWatcher mBalanceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(mErrorType == 3 || mErrorType == 11) {
                clearError();
            }
            if(mErrorType == 0) {
                checkBalance();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    private TextWatcher mPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Password edits clear a password (1) or trade (11) error. Once no error remains they
            // also run the balance check, which can raise an amount error while the password is
            // being typed.
            if(mErrorType == 1 || mErrorType == 11) {
                clearError();
            }
            if(mErrorType == 0) {
                checkBalance();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * Clears only code (4) or trade (11) errors and never runs the balance check.
     */
    private final TextWatcher mCodeEditTextListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(mErrorType == 4 || mErrorType == 11) {
                clearError();
            }
        }
    };

    /**
     * Applies only when transferType is 1 and the hosting activity has a total-profit value;
     * otherwise it passes. For example, amount "5" against balance "3" compares greater, sets an
     * amount error (3) and returns false, while "3" against "3" passes.
     */
    private boolean checkBalance() {
        if(1 == transferType) {
            TransferOperateAty aty = (TransferOperateAty) getActivity();
            if (aty != null && aty.getPhiTotalProfit() != null) {
                String payStr = etMoney.getText().toString();
                if (DecimalUtil.compare(payStr, aty.getPhiTotalProfit().getBalanceStr()) > 0) {
                    setError("账户余额不足~", 3);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * The error type should match the one the field's watcher clears, or the tip stays until some
     * other path calls clearError.
     */
    private void setError(String tips, int errorType) {
        mErrorType = errorType;
        tvTips.setText(tips);
        tvTips.setVisibility(View.VISIBLE);
    }
    private void clearError() {
        mErrorType = 0;
        tvTips.setText("");
        tvTips.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // A countdown still running would keep ticking on this view's button after it is gone.
        mCountDownTimer.cancel();
        // mCountDownTimer is created in initViewsAndEvents, so this relies on that having run for
        // this view.
        super.onDestroyView();
    }
}
