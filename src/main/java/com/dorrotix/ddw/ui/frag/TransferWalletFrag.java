/*
 * Screen for moving an amount between the user's main bound account and the wallet, in the
 * direction given by the "key_transfer_type" argument. The first layout triggers executeRefresh,
 * which loads the account list and main account and then updates the wallet row through
 * onAccountChanged. When transferType is 1, it also fetches the cash status and working hours. The
 * confirm button validates in a fixed order, then calls executeTrade either directly or after a
 * working-hours request. mErrorType records which inline error is shown, so the text watcher and
 * onAccountChanged clear only the kinds they can resolve. The host activity is cast to
 * TransferOperateAty.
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
import com.dorrotix.ddw.api.ServerConfiger;
import com.dorrotix.ddw.api.param.CommonTokenParam;
import com.dorrotix.ddw.base.BasePhiFrag;
import com.dorrotix.ddw.bean.PhiAccount;
import com.dorrotix.ddw.bean.WorkingHoursResponse;
import com.dorrotix.ddw.ui.aty.AccountBindAty;
import com.dorrotix.ddw.ui.aty.AccountMgrAty;
import com.dorrotix.ddw.ui.aty.TransferOperateAty;
import com.dorrotix.ddw.ui.dialog.TransferIntoV2Dlg;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.dorrotix.ddw.utils.ToastUtil;
import com.quarinor.commons.filter.EditDdwFilter;
import com.quarinor.commons.util.DecimalUtil;
import com.quarinor.commons.util.StringUtils;
import com.quarinor.commons.util.ToastUtils;
import com.quarinor.framework.base.BaseDialog;
import com.quarinor.framework.widget.XEditText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 类功能描述:转入/转出Fragment
 */
public class TransferWalletFrag extends BasePhiFrag {

    @BindView(R.id.ly_vary)
    View lyVary;
    @BindView(R.id.et_money)
    XEditText etMoney;
    @BindView(R.id.ly_desc)
    View lyDesc;
    @BindView(R.id.et_desc)
    XEditText etDesc;
    @BindView(R.id.ly_choose_wallet)
    LinearLayout lyChooseWallet;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.tv_account_op)
    TextView tvAccountOp;
    @BindView(R.id.tv_wallet)
    TextView tvWallet;
    @BindView(R.id.ly_work_hour)
    View lyWorkHour;
    @BindView(R.id.tv_work_hour)
    TextView tvWorkHour;
    /**
     * Makes sure the first refresh runs once, whether it comes from lazyLoad or from the layout
     * listener. onResume refreshes only after this flag turns false.
     */
    private boolean firstShow = true;
    /**
     * Read from the arguments. Only the value 1 turns on the balance check, cash status,
     * working-hours gate and initially disabled button. Only 0 shows the dialog after a successful
     * trade.
     */
    private int transferType = 0;
    private List<PhiAccount> mAccountList = new ArrayList<>();
    private PhiAccount mMainAccount;
    /**
     * 0 means no error, 2 means no valid main wallet, 3 means an amount problem (empty, over
     * balance, below minimum), and 5 means the server rejected the trade with code 400.
     */
    private int mErrorType = 0;
    /**
     * Written by each working-hours response; only its message is read, for tvWorkHour.
     */
    private WorkingHoursResponse workingHours;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_transfer_wallet;
    }

    @Override
    protected void onAttachToContext(Context context) {
    }

    @Override
    protected View getVaryTargetView() {
        return lyVary;
    }

    @Override
    protected void initViewsAndEvents() {
        // With no arguments the type stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            transferType = bundle.getInt("key_transfer_type", 0);
        }
        lyDesc.setVisibility(View.GONE);
        // Keeps any filters already on the field and appends EditDdwFilter last; for example, two
        // existing filters give a three-slot array with the new filter at index 2.
        InputFilter[] origFilters = etMoney.getFilters();
        InputFilter[] newFilter = null;
        if (origFilters == null || origFilters.length == 0) {
            newFilter = new InputFilter[]{new EditDdwFilter()};
        } else {
            newFilter = new InputFilter[origFilters.length + 1];
            System.arraycopy(origFilters, 0, newFilter, 0, origFilters.length);
            newFilter[origFilters.length] = new EditDdwFilter();
        }
        etMoney.setFilters(newFilter);
        etMoney.addTextChangedListener(mBalanceTextWatcher);
        // 转出默认为false
        if (1 == transferType) {
            // Stays disabled until getCashStatus gets a successful response.
            btnConfirm.setEnabled(false);
        }
    }

    @Override
    protected void lazyLoad() {
        // Refreshes at once only if the root is already laid out taller than 100 px. Otherwise it
        // waits for the next global layout; the listener removes itself before use, and the
        // firstShow check stops a second refresh.
        if (rootView.getHeight() > 100 && firstShow) {
            firstShow = false;
            executeRefresh(true);
        } else {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if (firstShow) {
                        firstShow = false;
                        executeRefresh(true);
                    }
                }
            });
        }
    }

    @OnClick({R.id.btn_confirm, R.id.ly_choose_wallet})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Checks run in order: wallet, empty amount, balance, minimum. Each failure shows
                // one message and stops. With balance "5" and amount "0.001", the balance check
                // passes but the minimum check fails with type 3.
                if (mMainAccount == null || !mMainAccount.isValid()) {
                    setError(getString(R.string.hint_choose_wallet), 2);
                    return;
                }
                if (StringUtils.isEmpty(etMoney.getText().toString())) {
                    setError(getString(R.string.hint_input_money), 3);
                    return;
                }
                // checkBalance sets its own error before returning false.
                if (!checkBalance()) {
                    return;
                }
                if (DecimalUtil.compare(etMoney.getText().toString(), "0.002") < 0) {
                    setError("数量不能低于0.002", 3);
                    return;
                }
                // For type 1 the trade happens only inside the working-hours callback, and only if
                // the response says working.
                if (1 == transferType) {
                    //转出的时候,需要判断校验工作时间
                    checkWorkingHours(true);
                } else {
                    executeTrade();
                }
                break;
            case R.id.ly_choose_wallet:
                // With no bound accounts, the user goes to binding; otherwise to account
                // management with "key_tab" set to 1.
                if (mAccountList == null || mAccountList.isEmpty()) {
                    gotoActivity(AccountBindAty.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_tab", 1);
                    gotoActivity(AccountMgrAty.class, bundle);
                }
                break;
        }
    }

    private TextWatcher mBalanceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Editing clears only amount errors (3) and server rejections (5), then re-checks the
            // balance on each keystroke. A wallet error (2) stays, and because mErrorType is then
            // non-zero, the live balance check is skipped too.
            if (mErrorType == 3 || mErrorType == 5) {
                clearError();
            }
            if (mErrorType == 0) {
                checkBalance();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, reloads quietly with isFirst false unless the vary view state
        // is 1 or 2. Failures then show as toasts instead of the error view.
        if (!firstShow && getCurVaryViewState() != 1
                && getCurVaryViewState() != 2) {
            executeRefresh(false);
        }
    }


    private void executeTrade() {
        // Clears the old message so a past rejection is not left on screen during the new request.
        clearError();
        // Sends the user token, the raw amount text, the main account's address and transferType.
        AppAction.getInstance().tradeForWallet(PhiUserUtils.getUserToken(), etMoney.getText().toString(),
                mMainAccount.getAddress(), transferType, newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoadDialog(null, null);
                    }

                    @Override
                    public void onResponse(String response, String metadataBean, String msg) {
                        hideLoadDialog();
                        ToastUtils.showShortToast(msg);
                        // Type 0 shows TransferIntoV2Dlg and finishes the activity when the dialog
                        // closes; other types finish right after the toast.
                        if (transferType == 0) {
                            TransferIntoV2Dlg.newInstance().setOnDismissListener(new BaseDialog.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        getActivity().finish();
                                    }
                                }
                            }).show(getChildFragmentManager(), "__transfer_into_dlg__");
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Skips all UI work if the activity is gone. A 400 is shown inline as type
                        // 5 so editing clears it; other codes only toast.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            hideLoadDialog();
                            if (code == 400) {
                                setError(msg, 5);
                            } else {
                                ToastUtils.showShortToast(msg);
                            }
                        }
                    }
                }));
    }

    /**
     * 查询是否是工作时间,tradeIfWorking 为 true 时在工作时间内执行交易
     */
    private void checkWorkingHours(boolean tradeIfWorking) {
        // Called silently from executeRefresh (tradeIfWorking false) and from confirm (true). Only
        // the true path shows or hides the loading dialog or can trade.
        AppAction.getInstance().isWorkingHoursRequest(ServerConfiger.getIsHoliday(), newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                if (tradeIfWorking) {
                    showLoadDialog(null, null);
                }
            }

            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                workingHours = GsonUtils.fromJSON(WorkingHoursResponse.class, response);
                // When trading, the loading dialog stays up here; executeTrade shows it again and
                // its own callbacks hide it.
                if (workingHours.isWorking()) {
                    if (tradeIfWorking) {
                        executeTrade();
                    }
                } else {
                    if (tradeIfWorking) {
                        hideLoadDialog();
                        ToastUtil.showShortToast("非工作时间,操作失败");
                    }
                }
                // Runs in both branches, so the hour text updates even on the silent call.
                tvWorkHour.setText(workingHours.getMsg());
            }

            @Override
            public void onError(int code, String msg) {
                if (tradeIfWorking) {
                    hideLoadDialog();
                }
                // The error toast also appears on the silent refresh call.
                ToastUtil.showShortToast(msg);

            }
        }));
    }

    private void getCashStatus() {
        AppAction.getInstance().getCashStatus(new CommonTokenParam.Builder().token(PhiUserUtils.getUserToken()).build(),
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {

                    }

                    @Override
                    public void onResponse(String response, String metadataBean, String msg) {
                        // A success response is what enables the button that initViewsAndEvents
                        // disabled for type 1.
                        btnConfirm.setText(R.string.confirm);
                        btnConfirm.setEnabled(true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only code 400 changes the button: the label becomes "转出中" and the button
                        // is disabled. The label falls back to the confirm text if the activity's
                        // profit uses the default balance or its balance equals "0", but the
                        // button stays disabled either way. Other codes leave it unchanged.
                        if (code == 400) {
                            btnConfirm.setText("转出中");
                            TransferOperateAty aty = (TransferOperateAty) getActivity();
                            if (aty != null && aty.getPhiTotalProfit() != null
                                    && (aty.getPhiTotalProfit().isUseDefaultBalance()
                                    || DecimalUtil.compare("0", aty.getPhiTotalProfit().getBalanceStr()) == 0)) {
                                btnConfirm.setText(R.string.confirm);
                            }
                            btnConfirm.setEnabled(false);
                        }
                    }
                }));
    }

    public void executeRefresh(final boolean isFirst) {
        // These two requests start next to the account request and do not wait for it or for each
        // other.
        if (1 == transferType) {
            getCashStatus();
            checkWorkingHours(false);
        }
        AppAction.getInstance().getUserAccount(new CommonTokenParam.Builder().token(PhiUserUtils.getUserToken()).build(),
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        if (isFirst) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onResponse(String response, String metadataBean, String msg) {
                        // The list comes from the response body and the main account from the
                        // metadata. Clearing before addAll keeps repeated refreshes from
                        // duplicating entries.
                        List<PhiAccount> accountList = GsonUtils.getListFromJSON(PhiAccount.class, response);
                        mMainAccount = GsonUtils.fromJSON(PhiAccount.class, metadataBean);
                        mAccountList.clear();
                        mAccountList.addAll(accountList);
                        showSuccess();
                        onAccountChanged();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only codes -8888 and 402 keep the server message; every other code shows
                        // the generic loading-error text.
                        if (code != -8888 && code != 402) {
                            msg = getString(R.string.tips_error_loading);
                        }
                        if (isFirst) {
                            // Retry refreshes the host activity, then this fragment with isFirst
                            // true, so a new failure shows the error view again.
                            showErrorCustom(R.layout.error_view, R.id.error_tv_tips, msg, R.id.btn_retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                }));
    }

    private void onAccountChanged() {
        // With no accounts, the wallet row asks the user to bind. Otherwise it offers to change
        // the main wallet and shows a name only when the main account is valid.
        if (mAccountList == null || mAccountList.isEmpty()) {
            tvWallet.setText("");
            tvAccountOp.setText(R.string.op_bind);
            tvWallet.setHint(R.string.hint_empty_wallet);
        } else {
            tvAccountOp.setText(R.string.op_change_main);
            tvWallet.setHint(R.string.hint_set_main_wallet);
            if (mMainAccount != null && mMainAccount.isValid()) {
                tvWallet.setText(mMainAccount.getName());
                // A valid main wallet resolves a missing-wallet error (2) or a server rejection
                // (5), then re-checks the balance if no other error remains.
                if (mErrorType == 2 || mErrorType == 5) {
                    clearError();
                }
                if (mErrorType == 0) {
                    checkBalance();
                }
            }
        }
    }

    /**
     * Returns true without checking when the type is not 1 or the activity or its profit is
     * missing. With balance "8.5", an amount of "10" compares above it, sets type 3 and returns
     * false; "8.5" itself passes.
     */
    private boolean checkBalance() {
        boolean ret = true;
        if (1 == transferType) {
            TransferOperateAty aty = (TransferOperateAty) getActivity();
            if (aty == null || aty.getPhiTotalProfit() == null) {
                return ret;
            }
            String payStr = etMoney.getText().toString();
            if (DecimalUtil.compare(payStr, aty.getPhiTotalProfit().getBalanceStr()) > 0) {
                setError("账户余额不足~", 3);
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Stores the type so later code can clear this error selectively.
     */
    private void setError(String error, int type) {
        mErrorType = type;
        tvTips.setText(error);
        tvTips.setVisibility(View.VISIBLE);
    }

    /**
     * Resetting to 0 is what allows the watcher and onAccountChanged to run checkBalance again.
     */
    private void clearError() {
        mErrorType = 0;
        tvTips.setText("");
        tvTips.setVisibility(View.GONE);
    }
}
