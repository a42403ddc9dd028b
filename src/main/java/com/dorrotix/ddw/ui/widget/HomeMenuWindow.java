/*
 * Shows a wrap-content popup menu listing PhiItem entries in a vertical RecyclerView. The window
 * registers itself as the adapter's item listener, so a tap first dismisses the popup and then
 * forwards to the listener passed to initMenuList. The list's background image is chosen to match
 * the entry count.
 */
package com.dorrotix.ddw.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.HomeMenuAdapter;
import com.quarinor.commons.bean.PhiItem;

import java.util.List;

public class HomeMenuWindow extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private HomeMenuAdapter menuAdapter;
    private BaseQuickAdapter.OnItemClickListener mOnItemClickListener;

    public HomeMenuWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_pop_home_menu, null);
        setContentView(popupView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background, together with focusable and outside-touchable, lets a touch
        // outside or the back key close the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        recyclerView = (RecyclerView) popupView.findViewById(R.id.pop_menu_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no data; entries arrive through initMenuList.
        menuAdapter = new HomeMenuAdapter(null);
        menuAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(menuAdapter);
    }

    public void initMenuList(List<PhiItem> datas,BaseQuickAdapter.OnItemClickListener onClickListener) {
        // A null or empty list returns with no change, keeping the earlier data, listener and
        // background.
        if (datas != null && !datas.isEmpty()) {
            menuAdapter.setNewData(datas);
            mOnItemClickListener = onClickListener;
            // Backgrounds exist per count up to five; larger lists reuse the five-entry image, so
            // 3 entries use bg_pop_3 and 8 use bg_pop_5.
            switch (datas.size()){
                case 1:
                    recyclerView.setBackgroundResource(R.mipmap.bg_pop_1);
                    break;
                case 2:
                    recyclerView.setBackgroundResource(R.mipmap.bg_pop_2);
                    break;
                case 3:
                    recyclerView.setBackgroundResource(R.mipmap.bg_pop_3);
                    break;
                case 4:
                    recyclerView.setBackgroundResource(R.mipmap.bg_pop_4);
                    break;
                case 5:
                    recyclerView.setBackgroundResource(R.mipmap.bg_pop_5);
                    break;
                default:
                    recyclerView.setBackgroundResource(R.mipmap.bg_pop_5);
                    break;
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Dismissing before forwarding means the listener runs with the popup already closed.
        dismiss();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(adapter, view, position);
        }
    }

}
