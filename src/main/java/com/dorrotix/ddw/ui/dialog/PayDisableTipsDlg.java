/*
 * Explains that payment for a bill hasn't opened yet. From the bill and a caller-supplied current
 * time it builds one message: a lead-in, the cycle range from the start day (moved to local
 * midnight) to the stop time, and the number of days still to go. The date range and the day count
 * are then coloured orange by character offsets computed from the pieces of that message, so the
 * pieces and the offsets must change together.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.BillBean;
import com.quarinor.commons.util.DateUtil;
import com.quarinor.framework.base.BaseDialog;
import com.quarinor.framework.widget.CompoundText;

import java.util.Calendar;

public class PayDisableTipsDlg extends BaseDialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_info)
    CompoundText tvInfo;

    @BindView(R.id.ly_btn)
    LinearLayout lyBtn;

    @BindView(R.id.btn_ok)
    Button btnOk;

    private BillBean mOrder;
    /**
     * Current time in milliseconds, supplied by the caller instead of read here.
     */
    private long mCurMills;

    public static PayDisableTipsDlg newInstance(BillBean order, long curMills) {
        PayDisableTipsDlg instance = new PayDisableTipsDlg();
        Bundle args = new Bundle();
        args.putParcelable("arg_order", order);
        args.putLong("arg_cur_mills", curMills);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.CENTER);
        View view = inflateContentView(R.layout.dialog_pay_disable_tips);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            mOrder = args.getParcelable("arg_order");
            mCurMills = args.getLong("arg_cur_mills");
        }

        String beginStr = "您的缴费开启时间为\n";
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(mOrder.getCyclestarttime());
        // Clearing the time of day makes the gap count from midnight at the start of the start
        // day.
        calStart.set(Calendar.HOUR_OF_DAY, 0);
        calStart.set(Calendar.MINUTE, 0);
        calStart.set(Calendar.SECOND, 0);
        calStart.set(Calendar.MILLISECOND, 0);

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(mOrder.getCyclestoptime());

        int gapDays = DateUtil.getGapCount(mCurMills, calStart.getTimeInMillis());//注意顺序
        String dateStr = String.format("%1$s-%2$s",
                DateUtil.getDateStr2(calStart.getTimeInMillis()),
                DateUtil.getDateStr2(calEnd.getTimeInMillis()));
        String allStr = beginStr
                + dateStr
                + String.format("，距离开启时间还有%1$d天", gapDays);
        tvInfo.setCompoundText(allStr);
        // The first span starts right after beginStr and covers exactly dateStr.
        tvInfo.setSpecialColor(beginStr.length(),
                beginStr.length() + dateStr.length(),
                ContextCompat.getColor(getContext(), R.color.highlight_orange));

        //天数
        tvInfo.setSpecialColor(
                allStr.length() - 1 - String.valueOf(gapDays).length(),
                allStr.length() - 1,
                ContextCompat.getColor(getContext(), R.color.highlight_orange));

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
