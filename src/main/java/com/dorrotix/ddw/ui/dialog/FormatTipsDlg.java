/*
 * Centered two-button tips dialog with a fixed layout and no arguments. Cancel only dismisses; OK
 * dismisses and, only when the host activity is a MyDeviceAty, starts DevBindAty.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.activity.MyDeviceAty;
import com.dorrotix.ddw.ui.aty.DevBindAty;
import com.quarinor.framework.base.BaseDialog;

public class FormatTipsDlg extends BaseDialog {

    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.lay_btn)
    LinearLayout lyBtn;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    /**
     * No arguments are stored; all content comes from the dialog_format_tips layout.
     */
    public static FormatTipsDlg newInstance() {
        return new FormatTipsDlg();
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.CENTER);
        View view = inflateContentView(R.layout.dialog_format_tips);
        ButterKnife.bind(this, view);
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
                dismiss();
                // From any other host the OK button just closes the dialog.
                if (getActivity() instanceof MyDeviceAty) {
                    startActivity(new Intent(getActivity(), DevBindAty.class));
                }
                break;
        }
    }
}
