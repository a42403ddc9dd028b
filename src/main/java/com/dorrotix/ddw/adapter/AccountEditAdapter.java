/*
 * The editing version of the account list, binding the same number, name, address, balance and
 * highlight as the plain account rows. Each row sits in a swipe menu whose set-main button closes
 * the menu and hands the account to an OnSetMainListener. The copy button is routed through the
 * library's child-click callback, which this adapter handles itself. setMainAccount reorders the
 * data so the main account is first.
 */
package com.dorrotix.ddw.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.bean.PhiAccount;
import com.dorrotix.ddw.ui.widget.SwipeMenuView;
import com.dorrotix.ddw.utils.FormatUtil;
import com.dorrotix.ddw.utils.ToastUtil;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.XLinearLayout;

import java.util.List;

/**
 * 账户管理-编辑中适配器
 */

public class AccountEditAdapter extends BaseQuickAdapter<PhiAccount, BaseViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Receives the account whose set-main button was pressed; when it is null the press only
     * closes the menu.
     */
    private OnSetMainListener mListener;
    private PhiAccount mMainAccount = null;

    public AccountEditAdapter(@Nullable List<PhiAccount> data) {
        super(R.layout.item_rv_account_edit, data);
    }

    public void setOnSetMainListener(OnSetMainListener listener) {
        mListener = listener;
    }

    /**
     * Same rule as the read-only list: a null or missing account clears the highlight, and a found
     * one is moved to index 0 so it is numbered 1.
     */
    public void setMainAccount(PhiAccount account) {
        if (getData() == null || account == null) {
            mMainAccount = null;
            return;
        }
        int index = getData().indexOf(account);
        if (index < 0) {
            mMainAccount = null;
        } else {
            mMainAccount = getData().remove(index);
            getData().add(0, mMainAccount);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PhiAccount item) {
        if (item != null) {
            // Header rows are subtracted so numbering starts at 1 for the first data row.
            int realPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
            helper.setText(R.id.tv_number, String.valueOf(realPosition + 1));
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_id, item.getAddress());
            helper.setText(R.id.tv_balance, "账户金额: " + FormatUtil.getDdwStr(item.getBalance(), false));
            if (item.equals(mMainAccount)) {
                helper.setBackgroundRes(R.id.ly_item, R.mipmap.a1_bg_item3);
                helper.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.text_orange));
            } else {
                helper.setBackgroundRes(R.id.ly_item, R.mipmap.a1_bg_item1);
                helper.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
            XLinearLayout lyAll = helper.getView(R.id.ly_all);
            lyAll.setRatio(AspectRatio.makeAspectRatio(0.28169015049934387, true));
            // The swipe menu is closed before the listener runs, so the row is back in its resting
            // state when the caller reacts.
            helper.getView(R.id.btn_set_main).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeMenuView swipeMenuView = helper.getView(R.id.ly_swipe);
                    swipeMenuView.smoothClose();
                    if (mListener != null) {
                        mListener.onSetMainAccount(item);
                    }
                }
            });
            // Registers tv_copy for child clicks; the copy itself happens in onItemChildClick.
            helper.addOnClickListener(R.id.tv_copy);
            // Every bind registers this adapter again as the child-click listener, so the last
            // registration is always this same object.
            setOnItemChildClickListener(this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the library's child-click callback and is used to fetch the
        // item; a null item skips the copy.
        final PhiAccount item = (PhiAccount) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.tv_copy:
                if (item != null) {
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("Label", item.getAddress()));
                    ToastUtil.showShortToast("已复制");
                }
                break;
            default:
                break;
        }
    }

    public interface OnSetMainListener {
        void onSetMainAccount(PhiAccount account);
    }
}
