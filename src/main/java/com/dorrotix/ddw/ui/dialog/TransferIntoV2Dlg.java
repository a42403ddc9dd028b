/*
 * Shows a centred modal dialog built from the dialog_transfer_into_v2 layout that can be closed
 * only with its OK button, because cancelling by back press and by touching outside are both
 * turned off before the content is set.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.quarinor.framework.base.BaseDialog;

public class TransferIntoV2Dlg extends BaseDialog {

    @BindView(R.id.ly_btns)
    LinearLayout lyBtn;
    @BindView(R.id.btn_ok)
    Button btnOk;

    public static TransferIntoV2Dlg newInstance() {
        return new TransferIntoV2Dlg();
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setDialogGravity(Gravity.CENTER);

        View view = inflateContentView(R.layout.dialog_transfer_into_v2);
        // ButterKnife binds the fields and the btn_ok click handler to this freshly inflated view,
        // so it has to run after inflation.
        ButterKnife.bind(this, view);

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
