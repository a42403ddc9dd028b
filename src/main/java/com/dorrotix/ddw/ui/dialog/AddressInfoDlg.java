/*
 * Shows a centered confirmation dialog whose text is the string handed to newInstance, reformatted
 * into space-separated groups of four characters. The string travels through the fragment
 * arguments under "arg_info" and is read back in initDialog once the layout is inflated and bound.
 * Cancel only dismisses; OK dismisses and then, when the host activity is an AccountBindAty, asks
 * it to run executeBind.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.ui.aty.AccountBindAty;
import com.quarinor.framework.base.BaseDialog;

public class AddressInfoDlg extends BaseDialog {

    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.lay_btn)
    LinearLayout lyBtn;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    /**
     * The text is stored in the arguments bundle rather than a field, so initDialog reads it back
     * through getArguments.
     */
    public static AddressInfoDlg newInstance(String info) {
        AddressInfoDlg dlg = new AddressInfoDlg();
        Bundle args = new Bundle();
        args.putString("arg_info", info);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.CENTER);
        View view = inflateContentView(R.layout.dialog_address_info);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            String info = args.getString("arg_info");
            String blankStr = " ";
            String grouped = "";
            // split the text into groups of four characters separated by a blank
            for (int i = 0; i < info.length(); i++) {
                // Once a full group of four no longer fits, the remainder is appended and the loop
                // stops; for "abcdefghij" this builds "abcd efgh " and then "ij", giving "abcd
                // efgh ij".
                if ((i + 1) * 4 > info.length()) {
                    grouped = grouped + info.substring(i * 4, info.length());
                    break;
                } else {
                    grouped = grouped + (info.substring(i * 4, (i + 1) * 4)) + blankStr;
                }
            }
            // Needed when the length is a multiple of four: "abcdefgh" builds "abcd efgh " plus an
            // empty tail, and this strips the final blank.
            if (grouped.endsWith(blankStr)) {
                grouped = grouped.substring(0, grouped.length() - blankStr.length());
            }
            tvInfo.setText(grouped);
        }
        dialog.setContentView(view);
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // The dialog is dismissed first; the bind call happens only for an AccountBindAty
                // host and is skipped otherwise.
                dismiss();
                if (getActivity() instanceof AccountBindAty) {
                    AccountBindAty aty = (AccountBindAty) getActivity();
                    aty.executeBind();
                }
                break;
        }
    }
}
