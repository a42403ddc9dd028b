/*
 * Runs the shared setup in onCreate in a fixed order and undoes it in onDestroy, where each step
 * is guarded because a screen closed by initPrepareData never reached it. Subclasses override
 * small hooks whose defaults here turn features off: the light status bar, EventBus registration,
 * and the view that switches between loading, empty and error states. Shared helpers cover
 * navigation, a permission request with one pending callback, a loading dialog built once and
 * reused, and network callbacks bound to the screen's lifecycle.
 */
package com.dorrotix.ddw.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.DdwCallback;
import com.dorrotix.ddw.api.JsonCallback;
import com.dorrotix.ddw.api.MyOnDataGetCallback;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.quarinor.commons.bean.PhiEvent;
import com.quarinor.commons.interf.DlgCancelCallback;
import com.quarinor.commons.interf.PermissionResultCallback;
import com.quarinor.framework.base.LoadingDialog;
import com.quarinor.framework.component.MyVaryViewComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Screen base: the layout from getLayoutId() is set and bound, then initViewsAndEvents runs; a
 * screen whose initPrepareData() is false closes at once.
 */
public abstract class BasePhiAty extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();
    protected Intent fromIntent;
    protected Bundle mSavedInstanceState;

    private Unbinder mUnbinder;
    private LoadingDialog mLoadingDialog;
    private MyVaryViewComponent mVaryViewComponent;
    private int mPermissionRequestCode;
    private PermissionResultCallback mPermissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        // These are set before initPrepareData so that an override of it can already read the
        // extras.
        fromIntent = getIntent();
        if (!initPrepareData()) {
            finish();
            // Returning here skips binding and registration and leaves mUnbinder null; onDestroy
            // still runs and checks for that.
            return;
        }
        setContentView(getLayoutId());
        mUnbinder = ButterKnife.bind(this);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M) on, so older devices keep the
        // default bar.
        if (useLightBarStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Registration precedes initViewsAndEvents, so a screen is subscribed once its views are
        // set up; onMessage, inherited by every subclass, is the @Subscribe method EventBus finds
        // when registering.
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        initViewsAndEvents(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so its window is not left attached to a finished screen.
        hideLoadDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initViewsAndEvents(Bundle savedInstanceState);

    protected boolean initPrepareData() {
        return true;
    }

    protected boolean useLightBarStatus() {
        return false;
    }

    protected View getVaryTargetView() {
        return null;
    }

    protected boolean isBindEventBusHere() {
        return false;
    }

    /**
     * Empty default; a screen that returns true from isBindEventBusHere overrides this to react to
     * PhiEvents, which always arrive on the main thread.
     */
    protected void onXEventRecv(PhiEvent<?> event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PhiEvent<?> event) {
        if (event != null) {
            onXEventRecv(event);
        }
    }

    protected void postPhiEvent(int eventCode) {
        // Each posted event carries the code and the posting screen's class, so a receiver can
        // tell which screen sent it.
        EventBus.getDefault().post(new PhiEvent<>(eventCode, getClass()));
    }

    /**
     * The screen's toolbar as the action bar, with a back arrow and the title left to tv_title.
     */
    protected void initBackToolBar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.mipmap.nav_icon_back2);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow acts as the Back key, so any onBackPressed override in the screen
                // applies to it too.
                onBackPressed();
            }
        });
    }

    protected Activity getActivity() {
        return this;
    }

    protected void gotoActivity(Class<?> cls) {
        gotoActivity(cls, null);
    }

    protected void gotoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void gotoActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    protected int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px instead of 27.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Calls back at once, on the caller's thread, when every permission is already granted, which
     * includes an empty array. At the first missing permission it asks for the whole array and
     * stores the code and callback for onRequestPermissionsResult. Only one request is tracked, so
     * a second call before the answer replaces the first callback.
     */
    protected void checkPermission(String[] permissions, int requestCode, PermissionResultCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionRequestCode = requestCode;
                mPermissionCallback = callback;
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        callback.onPermissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers for other request codes, or arriving with no callback waiting, are left alone.
        if (requestCode != mPermissionRequestCode || mPermissionCallback == null) {
            return;
        }
        PermissionResultCallback callback = mPermissionCallback;
        // The field is cleared before calling out, so a callback that calls checkPermission again
        // keeps the callback it stores.
        mPermissionCallback = null;
        // One denied permission is enough to report denial; onPermissionGranted needs every result
        // granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionDenied();
                return;
            }
        }
        callback.onPermissionGranted();
    }

    protected void showLoadDialog(String msg, DlgCancelCallback cancelCallback) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show(msg, cancelCallback);
    }

    protected void hideLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected JsonCallback newJsonCallBack(OnDataGetCallback dataGetCallback) {
        // Both factories wrap the given callback the same way and differ only in the callback type
        // the request needs.
        return new JsonCallback(observe(dataGetCallback));
    }

    protected DdwCallback newDdwCallback(OnDataGetCallback dataGetCallback) {
        return new DdwCallback(observe(dataGetCallback));
    }

    /**
     * The callback follows this screen's lifecycle until its first response or error, so nothing
     * reaches a destroyed screen.
     */
    private MyOnDataGetCallback observe(OnDataGetCallback dataGetCallback) {
        MyOnDataGetCallback onDataGetCallback = new MyOnDataGetCallback(dataGetCallback) {
            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                super.onResponse(response, metadataBean, msg);
                // Removal follows the super call, so the screen is still observed while the result
                // is passed on.
                getLifecycle().removeObserver(this);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                getLifecycle().removeObserver(this);
            }
        };
        getLifecycle().addObserver(onDataGetCallback);
        return onDataGetCallback;
    }

    private MyVaryViewComponent getVaryViewComponent() {
        if (mVaryViewComponent == null) {
            // getVaryTargetView is read once, on the first state call, so a screen that uses the
            // loading, empty or error states must return its target by then; later changes are not
            // seen.
            mVaryViewComponent = new MyVaryViewComponent(getVaryTargetView());
        }
        return mVaryViewComponent;
    }

    protected int getCurVaryViewState() {
        return getVaryViewComponent().getCurVaryViewState();
    }

    protected void showLoading() {
        getVaryViewComponent().showLoading();
    }

    protected void showSuccess() {
        getVaryViewComponent().showSuccess();
    }

    protected void showEmpty(String msg, int iconResId, View.OnClickListener listener) {
        getVaryViewComponent().showEmpty(msg, iconResId, listener);
    }

    protected void showEmptyCustom(int layoutId, int msgViewId, String msg, int clickViewId,
                                   View.OnClickListener listener) {
        getVaryViewComponent().showEmptyCustom(layoutId, msgViewId, msg, clickViewId, listener);
    }

    protected void showErrorCustom(int layoutId, int msgViewId, String msg, int clickViewId,
                                   View.OnClickListener listener) {
        getVaryViewComponent().showErrorCustom(layoutId, msgViewId, msg, clickViewId, listener);
    }
}
