/*
 * Shows a wallet string and a platform string from the arguments, each split into groups of four
 * characters, and closes on OK.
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
import com.quarinor.framework.base.BaseDialog;

@Deprecated
public class TransferIntoDlg extends BaseDialog {
    @BindView(R.id.tv_wallet_info)
    TextView tvWalletInfo;

    @BindView(R.id.tv_platform_info)
    TextView tvPlatformInfo;

    @BindView(R.id.ly_btn)
    LinearLayout lyBtn;

    @BindView(R.id.btn_ok)
    Button btnOk;

    @Override
    protected int getAnimStyle() {
        return R.style.BaseDialogStyle;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.CENTER);
        View view = inflateContentView(R.layout.dialog_transfer_into);
        ButterKnife.bind(this, view);

        //解析参数
        Bundle args = getArguments();
        // getFormatStr reads the length of each string, so both keys need non-null values whenever
        // arguments are set.
        if (args != null) {
            String wallet = args.getString("arg_wallet_info");
            String platform = args.getString("arg_platform_info");
            tvWalletInfo.setText(getFormatStr(wallet));
            tvPlatformInfo.setText(getFormatStr(platform));
        }

        dialog.setContentView(view);
    }

    @OnClick({R.id.btn_ok})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dismiss();
                break;
        }
    }

    /**
     * Appends each full four-character block followed by a space, and stops at the first block
     * that would run past the end, appending the rest; a trailing space is then removed. For
     * ABCDEFGHIJ this gives "ABCD EFGH IJ". For ABCDEFGH the last pass appends nothing, and the
     * trimmed result is "ABCD EFGH". Empty input returns empty.
     */
    private String getFormatStr(String info) {
        String blankStr = " ";
        String grouped = "";
        for (int i = 0; i < info.length(); i++) {
            if ((i + 1) * 4 > info.length()) {
                grouped += info.substring(i * 4, info.length());
                break;
            }
            grouped = grouped + info.substring(i * 4, (i + 1) * 4) + blankStr;
        }
        if (grouped.endsWith(blankStr)) {
            grouped = grouped.substring(0, grouped.length() - blankStr.length());
        }
        return grouped;
    }
}
