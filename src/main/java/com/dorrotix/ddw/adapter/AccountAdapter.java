/*
 * Binds each account to a row showing a 1-based number, name, address and formatted balance, plus
 * a copy button that puts the address on the clipboard. setMainAccount moves the chosen account to
 * the front of the data list and remembers it. convert then draws that row with the highlighted
 * background and an orange number.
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
import com.dorrotix.ddw.utils.FormatUtil;
import com.dorrotix.ddw.utils.ToastUtil;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.XLinearLayout;

import java.util.List;

/**
 * 账户管理适配器
 */

public class AccountAdapter extends BaseQuickAdapter<PhiAccount, BaseViewHolder> {

    /**
     * Compared by equals in convert to pick the highlighted row; null means no row is highlighted.
     */
    private PhiAccount mMainAccount = null;

    public AccountAdapter(@Nullable List<PhiAccount> data) {
        super(R.layout.item_rv_account, data);
    }

    /**
     * A null list or account clears the highlight and leaves the order unchanged.
     */
    public void setMainAccount(PhiAccount account) {
        if (getData() == null || account == null) {
            mMainAccount = null;
            return;
        }
        // indexOf matches by equals, so an equal account object is enough; if none matches, the
        // highlight is cleared and nothing moves.
        int index = getData().indexOf(account);
        if (index < 0) {
            mMainAccount = null;
        } else {
            // Moving it to index 0 makes the main account the row numbered 1.
            mMainAccount = getData().remove(index);
            getData().add(0, mMainAccount);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final PhiAccount item) {
        if (item != null) {
            // Header rows are subtracted so the first data row is numbered 1; for example, with
            // one header, layout position 1 gives 0 and shows "1".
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
            XLinearLayout lyItem = helper.getView(R.id.ly_item);
            lyItem.setRatio(AspectRatio.makeAspectRatio(0.28169015049934387, true));

            helper.setOnClickListener(R.id.tv_copy, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("Label", item.getAddress()));
                    ToastUtil.showShortToast("已复制");
                }
            });
        }
    }
}
