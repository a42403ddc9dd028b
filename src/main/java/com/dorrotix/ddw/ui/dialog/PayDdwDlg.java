/*
 * Bottom-sheet confirmation for paying with DDW. newInstance stores a DdwValueBean and a
 * PhiTotalProfit in the arguments, and initDialog reads them back to fill the DDW amount, original
 * money, rate and remaining balance. The confirm button dismisses and hands the same DdwValueBean
 * to the host through OnEvents.onDdwPay. The host context must implement OnEvents, which is
 * enforced when the dialog attaches.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.DdwValueBean;
import com.dorrotix.ddw.bean.PhiTotalProfit;
import com.dorrotix.ddw.utils.FormatUtil;
import com.quarinor.framework.base.BaseDialog;
import com.quarinor.framework.widget.CompoundText;

public class PayDdwDlg extends BaseDialog {
    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @BindView(R.id.tv_title)
    TextView tvTitle;//大标题

    @BindView(R.id.tv_pay_total)
    TextView tvPayTotal;//缴费金额

    @BindView(R.id.tv_ddw_rate)
    TextView tvDdwRate;//DDW汇率

    @BindView(R.id.tv_total_ddw)
    CompoundText tvTotalDdw;//得到的DDW数量

    @BindView(R.id.tv_formula)
    TextView tvFormula;//缴费金额（光子券）/DDW汇率

    @BindView(R.id.tv_rest_ddw)
    TextView tvRestDdw;//剩余DDW数量

    private DdwValueBean mDdwValue;

    private PhiTotalProfit phiTotalProfit;

    private OnEvents mListener;

    /**
     * Both beans are required, because initDialog dereferences each of them without a null check.
     */
    public static PayDdwDlg newInstance(DdwValueBean ddwValue, PhiTotalProfit phiTotalProfit) {
        PayDdwDlg instance = new PayDdwDlg();
        Bundle args = new Bundle();
        args.putParcelable("arg_ddw", ddwValue);
        args.putParcelable("arg_total_profit", phiTotalProfit);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // Fails at attach time rather than at the first click when the host doesn't implement
        // OnEvents.
        if (!(context instanceof OnEvents)) {
            throw new RuntimeException(context.toString()
                    + " must implement PayDdwDlg.OnEvents ");
        }
        mListener = (OnEvents) context;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.BottomDialogStyle;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.BOTTOM);

        View view = inflateContentView(R.layout.dialog_ddw_pay);
        ButterKnife.bind(this, view);

        //解析参数
        Bundle args = getArguments();
        if (args != null) {
            mDdwValue = args.getParcelable("arg_ddw");
            phiTotalProfit = args.getParcelable("arg_total_profit");
        }

        //UI
        String totalDdwStr = mDdwValue.getDdwValueFormat() + " DDW";
        tvTotalDdw.setCompoundText(totalDdwStr);
        // Sizes only the last three characters, the DDW unit, at 14. For a formatted value of 1.23
        // the text is "1.23 DDW", length 8, so the span runs from 5 to 8.
        tvTotalDdw.setSpecialSize(totalDdwStr.length() - 3, totalDdwStr.length(), 14);

        tvPayTotal.setText(mDdwValue.getOrigMoney() + "￥");

        tvDdwRate.setText(mDdwValue.getRate() + "￥");

        //剩余DDW
        if (phiTotalProfit.isUseDefaultBalance()) {
            tvRestDdw.setText(FormatUtil.getDefaultDdwStr());
        } else {
            tvRestDdw.setText(FormatUtil.getDdwStr(phiTotalProfit.getBalance()));
        }

        dialog.setContentView(view);
    }

    @OnClick({R.id.iv_close, R.id.btn_confirm})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                // Dismisses first, then passes the bean from the arguments unchanged to the host.
                dismiss();
                if (mListener != null) {
                    mListener.onDdwPay(mDdwValue);
                }
                break;
        }
    }

    public interface OnEvents {
        void onDdwPay(DdwValueBean ddwValue);
    }
}
