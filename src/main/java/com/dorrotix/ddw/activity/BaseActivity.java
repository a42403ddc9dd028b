/*
 * Base class for screens: onCreate removes the title bar, opens a shared preferences file with an
 * editor and an inflater, then calls the init and initData hooks, which subclasses override to set
 * their content and load data. It also owns one loading dialog and a ButterKnife unbinder that
 * onDestroy releases. Its callback factory makes each request callback a lifecycle observer until
 * that request answers.
 */
package com.dorrotix.ddw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Window;

import butterknife.Unbinder;

import com.dorrotix.ddw.api.JsonCallback;
import com.dorrotix.ddw.api.MyOnDataGetCallback;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.quarinor.framework.base.LoadingDialog;

public class BaseActivity extends FragmentActivity {
    public Context context;
    private final String sharePreferencesName = "rry";
    public SharedPreferences mSharePreferences;
    public SharedPreferences.Editor mEditor;
    public LayoutInflater mInflate;
    public Unbinder unbinder;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before any content view is set, which is why it comes before
        // init(), where subclasses call setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Every subclass shares the one preferences file named by sharePreferencesName, opened
        // with MODE_MULTI_PROCESS.
        mSharePreferences = getSharedPreferences(sharePreferencesName, MODE_MULTI_PROCESS);
        mEditor = mSharePreferences.edit();
        mInflate = LayoutInflater.from(this);
        init();
        initData();
    }

    public void init() {
    }

    public void initData() {

    }

    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is only set by subclasses that call ButterKnife.bind, so it can be null here.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    /**
     * The dialog is built with the context given to setContext, so a subclass calls setContext
     * before its first showLoadDialog, as ForgetPwdActivity does in init. A dialog kept from an
     * earlier call is reused with the new message.
     */
    public LoadingDialog showLoadDialog(String tips) {
        if (dialog == null) {
            dialog = new LoadingDialog(this.context);
        }
        dialog.setLoadMsg(tips);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    public void hideLoadDialog() {//不可见
        if (dialog != null) {
            dialog.dismiss();
            // Dropping the reference makes the next showLoadDialog build a fresh dialog.
            dialog = null;
        }
    }

    protected JsonCallback newJsonCallBack(OnDataGetCallback dataGetCallback) {
        // The wrapper is added as an observer of this activity's lifecycle while the request is
        // pending, and it removes itself after its first onResponse or onError, so the lifecycle
        // stops holding it once the request has answered.
        MyOnDataGetCallback onDataGetCallback = new MyOnDataGetCallback(dataGetCallback) {
            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                super.onResponse(response, metadataBean, msg);
                getLifecycle().removeObserver(this);
            }

            @Override
            public void onError(int errorState, String errorMsg) {
                super.onError(errorState, errorMsg);
                getLifecycle().removeObserver(this);
            }
        };
        getLifecycle().addObserver(onDataGetCallback);
        return new JsonCallback(onDataGetCallback);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A Configuration reset with setToDefaults has a font scale of 1.0, so applying it on
        // every call keeps text sizes independent of the system font-size setting.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
