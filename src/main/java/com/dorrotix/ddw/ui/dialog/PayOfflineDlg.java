/*
 * Offers to pay a bill offline. It shows the bill's remaining cycle amount and cycle id, turns the
 * phrase 账单详情 in the layout's detail text into a link that opens OrderDetailAty with the bill, and
 * lets a tap on the content dismiss it. The confirm button dismisses and then calls onPayOffline
 * on the host, which must implement OnEvents, as checked when the dialog attaches.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.BillBean;
import com.dorrotix.ddw.ui.aty.OrderDetailAty;
import com.quarinor.framework.base.BaseDialog;
import com.quarinor.framework.widget.CompoundText;

public class PayOfflineDlg extends BaseDialog {
    @BindView(R.id.tv_rest)
    TextView tvRest;

    @BindView(R.id.tv_note)
    TextView tvNote;

    @BindView(R.id.tv_detail)
    CompoundText tvDetail;

    private OnEvents mListener;

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // Fails at attach time when the host doesn't implement OnEvents, so mListener only ever
        // holds the host.
        if (!(context instanceof OnEvents)) {
            throw new RuntimeException(context.toString()
                    + " must implement PayOfflineDlg.OnEvents ");
        }
        mListener = (OnEvents) context;
    }

    /**
     * Bill from the arguments; it is required, since initDialog reads it without a null check.
     */
    private BillBean mOrder;

    public static PayOfflineDlg newInstance(BillBean order) {
        PayOfflineDlg instance = new PayOfflineDlg();
        Bundle args = new Bundle();
        args.putParcelable("arg_order", order);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.CENTER);
        View view = inflateContentView(R.layout.dialog_pay_offline);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            mOrder = args.getParcelable("arg_order");
        }

        //剩余缴费额度
        tvRest.setText(mOrder.getCyclemoneyRestStr2());
        tvNote.setText(mOrder.getCycleuuid());

        // A tap on the root view dismisses the dialog; views with their own click handlers take
        // their own taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //查看详情
        String detailText = tvDetail.getText().toString();
        // The link range is found by searching the text for the phrase, which is four characters
        // long, so the layout text must contain it.
        tvDetail.setSpecialClick(detailText.indexOf("账单详情"),
                detailText.indexOf("账单详情") + 4,
                ContextCompat.getColor(getContext(), R.color.highlight_blue),
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog, then opens the detail screen with the bill read from
                        // the arguments.
                        dismiss();

                        Intent intent = new Intent(getContext(), OrderDetailAty.class);
                        intent.putExtra("key_bill",
                                mOrder);
                        startActivity(intent);
                    }
                });

        dialog.setContentView(view);
    }

    @OnClick({R.id.btn_confirm})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                dismiss();
                if (mListener != null) {
                    mListener.onPayOffline();
                }
                break;
        }
    }

    public interface OnEvents {
        void onPayOffline();
    }
}
