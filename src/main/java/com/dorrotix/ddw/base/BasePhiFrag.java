/*
 * Plugs ButterKnife view binding and EventBus subscription into BaseFragment's init and teardown
 * hooks. Incoming PhiEvent posts are filtered before being handed to subclasses through
 * onXEventRecv. It also builds JsonCallback wrappers that stay registered as observers of this
 * fragment's lifecycle until their request answers.
 */
package com.dorrotix.ddw.base;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrotix.ddw.api.JsonCallback;
import com.dorrotix.ddw.api.MyOnDataGetCallback;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.quarinor.commons.bean.PhiEvent;
import com.quarinor.framework.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePhiFrag extends BaseFragment {

    Unbinder unbinder;

    @Override
    protected void initToolBar() {

    }

    @Override
    protected void initBind() {
        // Binds against mView, so this hook must run after the fragment's view exists; the
        // returned Unbinder is kept for unBind.
        unbinder = ButterKnife.bind(this, mView);
    }

    @Override
    protected void unBind() {
        // unbinder stays null if initBind never ran, and the check keeps teardown from failing in
        // that case.
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     * 注册通知
     */
    @Override
    protected void registerEventBus() {
        // EventBus rejects registering the same subscriber twice, so the check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty by default; subclasses override it to act on events that pass the filter in onMessage.
     */
    protected void onXEventRecv(PhiEvent<?> event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PhiEvent<?> event) {
        if (event != null) {
            // An event is delivered unless ignoreEventSelf() is true and its getFromCls() equals
            // getXClass(); an event with a null source class always passes.
            if (!ignoreEventSelf() || event.getFromCls() == null || !(event.getFromCls().equals(getXClass()))) {
                onXEventRecv(event);
            }
        }
    }

    protected JsonCallback newJsonCallBack(OnDataGetCallback dataGetCallback) {
        MyOnDataGetCallback onDataGetCallback =
                new MyOnDataGetCallback(dataGetCallback) {
                    @Override
                    public void onResponse(String response, String metadataBean, String msg) {
                        super.onResponse(response, metadataBean, msg);
                        // Forwarding through super comes first, then the wrapper detaches from the
                        // lifecycle, so each request's observer is removed once it answers, by
                        // response or by error.
                        BasePhiFrag.this.getLifecycle().removeObserver(this);
                    }

                    @Override
                    public void onError(int retCode, String errMsg) {
                        super.onError(retCode, errMsg);
                        BasePhiFrag.this.getLifecycle().removeObserver(this);
                    }
                };
        // Registered before the JsonCallback is handed out, so the wrapper sees lifecycle changes
        // while the request is pending.
        getLifecycle().addObserver(onDataGetCallback);
        return new JsonCallback(onDataGetCallback);
    }
}
