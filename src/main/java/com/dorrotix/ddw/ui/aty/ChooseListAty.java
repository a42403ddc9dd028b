/*
 * The screen keeps no state of its own: everything comes from the starting intent, and a tap ends
 * it at once. Only a position travels back, which the caller has to map onto its own list.
 */
package com.dorrotix.ddw.ui.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.ChooseListAdapter;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.interf.IChooseAble;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * The list "key_choose_data" under the title "key_title", with row "key_choose_index" checked. A
 * tap returns RESULT_OK with the tapped index under "key_choose_index".
 */
public class ChooseListAty extends BasePhiAty {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_choose_list;
    }

    @Override
    protected boolean useLightBarStatus() {
        return true;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initBackToolBar(toolbar);
        tvTitle.setText(fromIntent.getStringExtra("key_title"));

        ArrayList<IChooseAble> data = fromIntent.getParcelableArrayListExtra("key_choose_data");
        ChooseListAdapter adapter = new ChooseListAdapter(data);
        // A missing index extra arrives as -1.
        adapter.choose(fromIntent.getIntExtra("key_choose_index", -1));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((ChooseListAdapter) adapter).choose(position);
                // Leaving with Back sets no result, so the caller sees RESULT_CANCELED and no
                // index.
                setResult(Activity.RESULT_OK, new Intent().putExtra("key_choose_index", position));
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
