/*
 * Shows platform accounts as numbered rows with a swipe-out delete button and a fixed aspect
 * ratio. The adapter does not remove anything itself: a click closes the swipe menu and hands the
 * row's account to the listener from setOnDeleteListener, which must handle the deletion.
 */
package com.dorrotix.ddw.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.PlatformAccount;
import com.dorrotix.ddw.ui.widget.SwipeMenuView;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.XLinearLayout;

import java.util.List;

public class PlatformAccountAdapter extends BaseQuickAdapter<PlatformAccount, BaseViewHolder> {

    public interface OnDeleteListener {

        void onDelete(PlatformAccount bean);
    }

    /**
     * Read on each click, so a listener set after binding still receives deletes.
     */
    private OnDeleteListener mListener;

    public void setOnDeleteListener(OnDeleteListener listener) {

        mListener = listener;
    }

    public PlatformAccountAdapter(@Nullable List<PlatformAccount> data) {

        super(R.layout.item_rv_account_platform, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PlatformAccount item) {
        if (item != null) {
            // Numbering starts at 1 for the first data row whatever the header count: position 2
            // with two headers shows "1".
            helper.setText(R.id.tv_number, String.valueOf(helper.getLayoutPosition() - getHeaderLayoutCount() + 1));
            helper.setText(R.id.tv_name, "平台：" + item.getPlatformName());
            helper.setText(R.id.tv_phone, "手机号：" + item.getPlatformAccount());

            final XLinearLayout lyAll = helper.getView(R.id.ly_all);
            // The ratio is 1 divided by 3.55, about 0.28.
            lyAll.setRatio(AspectRatio.makeAspectRatio((1.0f / 3.55f), true));

            // A new listener is set on each bind, so the click always uses the account most
            // recently bound to this row.
            helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SwipeMenuView swipeMenuView = helper.getView(R.id.ly_swipe);
                    swipeMenuView.smoothClose();
                    // Without a listener the click only closes the swipe menu.
                    if (mListener != null) {
                        mListener.onDelete(item);
                    }
                }
            });
        }
    }
}
