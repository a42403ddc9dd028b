/*
 * Shows the outcome of a payment. The success flag from the arguments picks the title and
 * background. When a bill is given, its pay status picks the follow-up sentence built around the
 * bill name.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.BillBean;
import com.quarinor.framework.base.BaseDialog;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.XLinearLayout;

public class PayResultDlg extends BaseDialog {
    @BindView(R.id.tv_result)
    TextView tvResult;

    @BindView(R.id.tv_info)
    TextView tvInfo;

    @BindView(R.id.ly_all)
    XLinearLayout lyAll;

    private BillBean mOrder;
    private boolean mIsSuccess;

    /**
     * Both the bill and the result flag travel in the arguments; the bill may be null.
     */
    public static PayResultDlg newInstance(BillBean order, boolean isSuccess) {
        PayResultDlg instance = new PayResultDlg();
        Bundle args = new Bundle();
        args.putParcelable("arg_order", order);
        args.putBoolean("arg_pay_result", isSuccess);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.CENTER);
        View view = inflateContentView(R.layout.dialog_pay_result);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            mOrder = args.getParcelable("arg_order");
            // A missing flag reads as false, so the dialog then shows the failure title and
            // background.
            mIsSuccess = args.getBoolean("arg_pay_result", false);
        }
        // Fixed 500:540 ratio, shared with NoBillTipsDlg.
        lyAll.setRatio(AspectRatio.makeAspectRatio(500f / 540f, true));
        if (mIsSuccess) {
            tvResult.setText("缴费成功");
            lyAll.setBackgroundResource(R.mipmap.a3_bg_dlg_pay_ok);
        } else {
            tvResult.setText("缴费失败");
            lyAll.setBackgroundResource(R.mipmap.a3_bg_dlg_pay_fail);
        }
        // Without a bill, or with a status other than 0 to 3, tvInfo keeps its layout text.
        if (mOrder != null) {
            // Statuses 0 and 1 share the unpaid sentence, 2 asks the user to keep paying the rest,
            // and 3 confirms the bill is fully paid.
            switch (mOrder.getPaystatus()) {
                case 0:
                case 1:
                    String str = String.format("%s，您尚未缴费！", mOrder.getBillname());
                    tvInfo.setText(str);
                    break;
                case 2:
                    str = String.format("%s，尚未缴清，请您继续缴费！", mOrder.getBillname());
                    tvInfo.setText(str);
                    break;
                case 3:
                    str = String.format("%s，已完成缴费，您将继续享受托管服务！", mOrder.getBillname());
                    tvInfo.setText(str);
                    break;
            }
        }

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
