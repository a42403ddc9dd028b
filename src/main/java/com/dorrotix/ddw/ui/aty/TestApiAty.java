/*
 * Lists named test calls to the app's server API in a two-column grid and runs a call when its
 * tile is tapped. initApis fills mApis with name-and-callback entries, the adapter shows that
 * list, and onItemClick runs the callback at the tapped position. The protocol fetch stores its
 * result in the protocol field and renders its HTML in the WebView. The agree call reads that
 * field, so it does nothing until a fetch has succeeded.
 */
package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.adapter.ApiTestAdapter;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.ApiBean;
import com.dorrotix.ddw.bean.ProtocolBean;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TestApiAty extends BasePhiAty implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_web)
    TextView tvWeb;

    private ApiTestAdapter mAdapter;
    /**
     * onItemClick indexes these entries in the order addApi added them.
     */
    private List<ApiBean> mApis = new ArrayList<>();
    /**
     * Null until getProtocolToAgree succeeds; each later fetch replaces it.
     */
    private ProtocolBean protocol;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_test_api;
    }

    @Override
    protected boolean useLightBarStatus() {
        return true;
    }

    protected void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.nav_icon_back2);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvTitle.setText("接口测试");
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.base_black));
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initToolBar();
        // Two columns laid out vertically; the gap strategy lets items move between spans to fill
        // gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs before the adapter is built, so the adapter is created with the filled list.
        initApis();
        mAdapter = new ApiTestAdapter(mApis);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The initial scale is a percentage tied to screen density: density 2.0 gives 200 and
        // density 3.0 gives 300.
        webView.setInitialScale((int) (100 * dm.density));
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());

    }

    private void initApis() {
        // Clearing first means a repeat call rebuilds the list instead of appending duplicate
        // entries.
        mApis.clear();

        //获取用户协议
        addApi("getProtocolToAgree", new ApiBean.ApiCallBack() {
            @Override
            public void onApiCall() {
                AppAction.getInstance().getProtocolToAgree(
                        PhiUserUtils.getUserToken(),
                        newJsonCallBack(new OnDataGetCallback() {
                            @Override
                            public void onBefore(Request request, int id) {

                            }

                            @Override
                            public void onResponse(String data, String metadataBean, String msg) {
                                protocol = GsonUtils.fromJSON(ProtocolBean.class, data);

                                // With a null base URL, relative links in the HTML have no base;
                                // the content is passed as text/html in UTF-8.
                                webView.loadDataWithBaseURL(null, protocol.getPtcontent(), "text/html", "utf-8", null);
                            }

                            @Override
                            public void onError(int code, String msg) {

                            }
                        }));
            }
        });
        //同意用户协议
        addApi("agreeProtocol", new ApiBean.ApiCallBack() {
            @Override
            public void onApiCall() {
                // With no fetched protocol there is no id to send, so the tap does nothing.
                if(protocol!=null) {
                    AppAction.getInstance().agreeProtocol(
                            PhiUserUtils.getUserToken(), protocol.getPtid(),
                            newJsonCallBack(new OnDataGetCallback() {
                                @Override
                                public void onBefore(Request request, int id) {

                                }

                                @Override
                                public void onResponse(String data, String metadataBean, String msg) {

                                }

                                @Override
                                public void onError(int code, String msg) {

                                }
                            }));
                }
            }
        });
    }


    private void addApi(String api, ApiBean.ApiCallBack callBack) {
        mApis.add(new ApiBean(api, callBack));
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the adapter and indexes mApis directly. Entries without a
        // callback are skipped.
        ApiBean apiBean = mApis.get(position);
        if (apiBean != null && apiBean.getCallBack() != null) {
            apiBean.getCallBack().onApiCall();
        }
    }

}
