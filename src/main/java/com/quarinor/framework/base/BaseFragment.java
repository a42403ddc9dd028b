/*
 * onCreateView inflates the layout and runs the subclass hooks in a fixed order: bind, event bus,
 * toolbar, then views. onDestroyView undoes the event bus and binding and clears the lazy-load
 * flags, so a recreated view loads again. Lazy loading waits for two signals, onActivityCreated
 * and a true user-visible hint, which may arrive in either order. The class also keeps one pending
 * permission request with its callback, one reusable loading dialog, and a component built on
 * first use around getVaryTargetView().
 */
package com.quarinor.framework.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.commons.interf.DlgCancelCallback;
import com.quarinor.commons.interf.PermissionResultCallback;
import com.quarinor.framework.component.MyVaryViewComponent;

/**
 * Fragment base: inflates getLayoutId() into mView, binds it, runs initViewsAndEvents, and calls
 * lazyLoad once, the first time the fragment is both created and shown to the user.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreateView before any hook runs, so every hook can look up views inside it.
     */
    protected View mView;

    /**
     * True from onActivityCreated until onDestroyView, so a visibility hint that arrives before
     * the view exists does not trigger loading.
     */
    private boolean isPrepared = false;
    /**
     * Keeps lazyLoad to one call for each created view.
     */
    private boolean isLoaded = false;
    private LoadingDialog mLoadingDialog;
    private MyVaryViewComponent mVaryViewComponent;
    /**
     * Only one request is remembered: a second checkPermission before the first result replaces
     * both the code and the callback.
     */
    private int mPermissionRequestCode;
    private PermissionResultCallback mPermissionCallback;

    protected abstract int getLayoutId();

    protected abstract void initViewsAndEvents();

    protected abstract void lazyLoad();

    protected abstract void onAttachToContext(Context context);

    protected abstract void initToolBar();

    protected abstract void initBind();

    protected abstract void unBind();

    protected abstract void registerEventBus();

    protected abstract void unregisterEventBus();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        // The hooks run in this order on every view creation, and onDestroyView undoes the event
        // bus and binding.
        initBind();
        registerEventBus();
        initToolBar();
        initViewsAndEvents();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // Covers the case where the hint is already true, as for a fragment shown directly rather
        // than in a pager.
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager the hint can arrive before onActivityCreated. A true hint then does nothing
        // until isPrepared is set, and onActivityCreated does the load.
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // Example: a page created off screen has a false hint and is skipped. Paging to it loads
        // it once, and paging away and back does not load again because isLoaded is true.
        if (isPrepared && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        if (mLoadingDialog != null) {
            // Dismisses the loading dialog so it does not stay on screen after the view is gone.
            mLoadingDialog.dismiss();
        }
        unregisterEventBus();
        unBind();
        isPrepared = false;
        // Cleared so a view recreated from the back stack gets a fresh lazyLoad.
        isLoaded = false;
        // The component wrapped the old view, so dropping it makes the next call build one for the
        // new view.
        mVaryViewComponent = null;
        super.onDestroyView();
    }

    /**
     * Subclasses that use the loading, empty or error states return the view to swap here. It is
     * read once, when the component is first built.
     */
    protected View getVaryTargetView() {
        return null;
    }

    protected Class<?> getXClass() {
        return getClass();
    }

    /**
     * Events this fragment posted itself are not handed back to it.
     */
    protected boolean ignoreEventSelf() {
        return true;
    }

    protected FragmentManager getSupportFragmentManager() {
        // getActivity() is null while the fragment is detached, so this works only while it is
        // attached.
        return getActivity().getSupportFragmentManager();
    }

    protected void gotoActivity(Class<?> cls) {
        gotoActivity(cls, null);
    }

    protected void gotoActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void checkPermission(String[] permissions, int requestCode, PermissionResultCallback callback) {
        // Requests the whole array as soon as one permission is missing. If all are granted, or
        // the array is empty, the callback runs at once and no request is made.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionRequestCode = requestCode;
                mPermissionCallback = callback;
                // The fragment's own requestPermissions sends the result to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(permissions, requestCode);
                return;
            }
        }
        callback.onPermissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for another request code, or arriving with no pending callback, are ignored.
        if (requestCode != mPermissionRequestCode || mPermissionCallback == null) {
            return;
        }
        PermissionResultCallback callback = mPermissionCallback;
        // Cleared before the callback runs, so a new checkPermission from inside the callback is
        // kept.
        mPermissionCallback = null;
        // A single denied result is enough to report the whole request as denied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionDenied();
                return;
            }
        }
        callback.onPermissionGranted();
    }

    protected void showLoadDialog(String msg, DlgCancelCallback cancelCallback) {
        // One dialog is created on first use and then reused for every later show.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.show(msg, cancelCallback);
    }

    protected void hideLoadDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private MyVaryViewComponent getVaryViewComponent() {
        if (mVaryViewComponent == null) {
            // Built on first use from getVaryTargetView(), so that view must exist by the time of
            // the first show call.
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

    protected void showEmptyCustom(int layoutId, int msgViewId, String msg, int clickViewId,
                                   View.OnClickListener listener) {
        getVaryViewComponent().showEmptyCustom(layoutId, msgViewId, msg, clickViewId, listener);
    }

    protected void showErrorCustom(int layoutId, int msgViewId, String msg, int clickViewId,
                                   View.OnClickListener listener) {
        getVaryViewComponent().showErrorCustom(layoutId, msgViewId, msg, clickViewId, listener);
    }
}
