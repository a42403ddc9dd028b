/*
 * Shows a fixed notice that no managed bill exists, reusing the pay result layout with tvInfo
 * hidden, tvInfo2 showing static text and a dedicated background; only the close icon dismisses
 * it.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.quarinor.framework.base.BaseDialog;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.XLinearLayout;

public class NoBillTipsDlg extends BaseDialog {
    @BindView(R.id.tv_result)
    TextView tvResult;

    @BindView(R.id.tv_info)
    TextView tvInfo;

    @BindView(R.id.tv_info2)
    TextView tvInfo2;

    @BindView(R.id.ly_all)
    XLinearLayout lyAll;

    /**
     * Takes no arguments, since every text is fixed in initDialog.
     */
    public static NoBillTipsDlg newInstance() {
        return new NoBillTipsDlg();
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.CENTER);
        View view = inflateContentView(R.layout.dialog_pay_result);
        ButterKnife.bind(this, view);

        tvInfo.setVisibility(View.GONE);
        tvInfo2.setVisibility(View.VISIBLE);

        //bg
        lyAll.setBackgroundResource(R.mipmap.a3_bg_dlg_no_bill);
        // Locks the container to a 500:540 width-to-height ratio, about 0.926, the same value
        // PayResultDlg uses for this layout.
        lyAll.setRatio(AspectRatio.makeAspectRatio(500f / 540f, true));

        //result
        tvResult.setText("暂无托管缴费账单");
        tvInfo2.setText("您暂无托管缴费账单产生，如有疑问请咨询客服 400-000-0000");

        dialog.setContentView(view);
    }

    @OnClick({R.id.iv_close})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
