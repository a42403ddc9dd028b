/*
 * Base for bottom dialogs with one or two tappable choice rows, a tips line, a confirm button and
 * a progress area. initDialog binds the views, then calls the subclass's initDlgData so it can set
 * isSingleType and the title, button and choice strings before they are applied; empty strings
 * leave the layout's own text in place. Row taps and confirm are routed to abstract hooks, and
 * subclasses send requests through newJsonCallBack and toggle onCommitStatusChanged around them.
 * Any text change in either choice row hides the tips line.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.JsonCallback;
import com.dorrotix.ddw.api.MyOnDataGetCallback;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.quarinor.commons.util.StringUtils;
import com.quarinor.framework.base.BaseDialog;

public abstract class ChooseDlg extends BaseDialog implements TextWatcher {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_next1)
    ImageView ivNext1;
    @BindView(R.id.ly_choose1)
    LinearLayout lyChoose1;
    @BindView(R.id.ly_choose2)
    LinearLayout lyChoose2;
    @BindView(R.id.tv_choose1)
    TextView tvChoose1;
    @BindView(R.id.iv_next2)
    ImageView ivNext2;
    @BindView(R.id.tv_choose2)
    TextView tvChoose2;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.lay_btn)
    LinearLayout lyBtn;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.loading_msg)
    TextView loadingMsg;
    @BindView(R.id.ly_progress)
    LinearLayout lyProgress;

    /**
     * When true the second choice row is hidden; subclasses should set it in initDlgData, since it
     * is read right after that call.
     */
    protected boolean isSingleType = true;

    /**
     * These strings are applied once in initDialog; changing them later does not update the views
     * unless the subclass also sets the view text.
     */
    protected String titleStr;
    protected String confirmStr;
    protected String choose1Str;
    protected String choose1Hint;
    protected String choose2Str;
    protected String choose2Hint;

    @Override
    protected int getAnimStyle() {
        return R.style.BottomDialogStyle;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.BOTTOM);
        View view = inflateContentView(R.layout.dialog_choose);
        ButterKnife.bind(this, view);
        // Must run before the visibility and text steps below, which read the fields it fills.
        initDlgData();
        lyChoose2.setVisibility(isSingleType ? View.GONE : View.VISIBLE);
        if (!StringUtils.isEmpty(titleStr)) {
            tvTitle.setText(titleStr);
        }
        if (!StringUtils.isEmpty(confirmStr)) {
            btnConfirm.setText(confirmStr);
        }
        if (!StringUtils.isEmpty(choose1Str)) {
            tvChoose1.setText(choose1Str);
        }
        if (!StringUtils.isEmpty(choose1Hint)) {
            tvChoose1.setHint(choose1Hint);
        }
        if (!StringUtils.isEmpty(choose2Str)) {
            tvChoose2.setText(choose2Str);
        }
        if (!StringUtils.isEmpty(choose2Hint)) {
            tvChoose2.setHint(choose2Hint);
        }
        // The dialog itself watches both rows, so a change in either one clears the tip through
        // afterTextChanged.
        tvChoose1.addTextChangedListener(this);
        tvChoose2.addTextChangedListener(this);
        dialog.setContentView(view);
    }

    /**
     * Wraps the caller's callback and registers the wrapper as an observer of this dialog's
     * lifecycle, then removes it after the first response or error so it does not stay registered;
     * the returned JsonCallback is what gets passed to the request.
     */
    protected JsonCallback newJsonCallBack(OnDataGetCallback dataGetCallback) {
        MyOnDataGetCallback onDataGetCallback = new MyOnDataGetCallback(dataGetCallback) {
            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                super.onResponse(response, metadataBean, msg);
                ChooseDlg.this.getLifecycle().removeObserver(this);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ChooseDlg.this.getLifecycle().removeObserver(this);
            }
        };
        getLifecycle().addObserver(onDataGetCallback);
        return new JsonCallback(onDataGetCallback);
    }

    /**
     * While committing, close and both rows are disabled, the buttons are swapped for the progress
     * area and the dialog can be closed neither by back nor by an outside touch; false restores
     * each of these.
     */
    protected void onCommitStatusChanged(boolean isCommitting) {
        if (isCommitting) {
            ivClose.setEnabled(false);
            lyChoose1.setEnabled(false);
            lyChoose2.setEnabled(false);
            lyProgress.setVisibility(View.VISIBLE);
            lyBtn.setVisibility(View.GONE);
            Dialog dlg = getDialog();
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
        } else {
            ivClose.setEnabled(true);
            lyChoose1.setEnabled(true);
            lyChoose2.setEnabled(true);
            lyProgress.setVisibility(View.GONE);
            lyBtn.setVisibility(View.VISIBLE);
            Dialog dlg = getDialog();
            dlg.setCancelable(true);
            dlg.setCanceledOnTouchOutside(true);
        }
    }

    @OnClick({R.id.iv_close, R.id.ly_choose1, R.id.ly_choose2, R.id.btn_confirm})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.ly_choose1:
                onChoose1();
                break;
            case R.id.ly_choose2:
                onChoose2();
                break;
            case R.id.btn_confirm:
                onConfirm();
                break;
        }
    }


    /**
     * These hooks are package-private, so subclasses must live in this package.
     */
    abstract void initDlgData();

    abstract void onChoose1();

    abstract void onChoose2();

    abstract void onConfirm();

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        tvTips.setVisibility(View.GONE);
    }
}
