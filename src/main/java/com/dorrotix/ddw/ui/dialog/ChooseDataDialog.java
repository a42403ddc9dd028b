/*
 * Collects its list, current item, title and listener through chained setters, then builds the
 * whole view in initDialog: a titled bottom sheet with a close button and a RecyclerView of rows.
 * The fields are read only there and in the row callbacks, so they have to be set before the
 * dialog builds its view.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorrotix.ddw.R;
import com.quarinor.framework.base.BaseDialog;

import java.util.List;

/**
 * Bottom list of any data, each row showing its toString(); the current one is checked, and a tap
 * hands the row to the listener and closes the dialog.
 */
public class ChooseDataDialog<T> extends BaseDialog {
    private List<T> mDatas;
    private T mCurData;
    private String mTitle;
    private OnDataChooseListener<T> mOnDataChooseListener;

    public interface OnDataChooseListener<T> {
        void onDataChoose(T data);
    }

    public ChooseDataDialog<T> setDatas(List<T> datas) {
        mDatas = datas;
        return this;
    }

    public ChooseDataDialog<T> setCurData(T curData) {
        mCurData = curData;
        return this;
    }

    public ChooseDataDialog<T> setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ChooseDataDialog<T> setOnDataChooseListener(OnDataChooseListener<T> listener) {
        mOnDataChooseListener = listener;
        return this;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.BottomDialogStyle;
    }

    @Override
    protected void initDialog(Dialog dialog) {
        setDialogGravity(Gravity.BOTTOM);
        View view = inflateContentView(R.layout.dialog_choose_order);
        // A null title keeps the layout's own text.
        if (mTitle != null) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(mTitle);
        }
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BaseQuickAdapter<T, BaseViewHolder> adapter = new BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_rv_choose_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                // String.valueOf turns a null item into "null" instead of throwing.
                helper.setText(R.id.tv_name, String.valueOf(item));
                // The check uses equals, so T decides what matches. With Strings "A" and "B" and a
                // current item of "B", only the second row is checked. Without an equals override
                // only the same instance matches, and a null item never does.
                helper.setVisible(R.id.iv_checked, item != null && item.equals(mCurData));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnDataChooseListener != null) {
                    // The item is taken from mDatas, the same list the adapter shows, so the
                    // position indexes it directly.
                    mOnDataChooseListener.onDataChoose(mDatas.get(position));
                }
                // The dialog closes on every tap, even when no listener is set.
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        dialog.setContentView(view);
    }
}
