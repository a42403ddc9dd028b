/*
 * Centered tip that shows the string stored under arg_info in its arguments and closes on OK.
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

public class PickupTipsDlg extends BaseDialog {
    @BindView(R.id.tv_info)
    TextView tvInfo;

    @BindView(R.id.ly_btn)
    LinearLayout lyBtn;

    @BindView(R.id.btn_ok)
    Button btnOk;

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.CENTER);
        View view = inflateContentView(R.layout.dialog_pickup_tips);
        ButterKnife.bind(this, view);

        //解析参数
        Bundle args = getArguments();
        // The caller must set the arguments itself, since there is no factory here; without them
        // tvInfo keeps its layout text.
        if (args != null) {
            String info = args.getString("arg_info");
            tvInfo.setText(info);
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
}
