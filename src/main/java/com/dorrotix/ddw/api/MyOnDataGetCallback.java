/*
 * Wraps an OnDataGetCallback and stops passing anything on once its lifecycle owner is destroyed.
 * The owner must register it with addObserver for the ON_DESTROY hook to run; otherwise isDestroy
 * stays false and every call goes through. After destroy, onBefore, onResponse and onError are all
 * dropped.
 */
package com.dorrotix.ddw.api;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import okhttp3.Request;

/**
 * 在生命周期Destroy的时候停止执行
 */
public class MyOnDataGetCallback implements LifecycleObserver, OnDataGetCallback {
    private OnDataGetCallback dataGetCallback;
    private boolean isDestroy = false;

    public MyOnDataGetCallback(OnDataGetCallback dataGetCallback) {
        this.dataGetCallback = dataGetCallback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // The flag is never reset, so after ON_DESTROY this wrapper stays silent for good and must
        // not be reused with a new owner.
        isDestroy = true;
    }

    @Override
    public void onBefore(Request request, int id) {
        // A null inner callback is tolerated, so the wrapper can be built with null and all events
        // are simply dropped.
        if (dataGetCallback != null && !isDestroy)
            dataGetCallback.onBefore(request, id);
    }

    @Override
    public void onResponse(String response, String metadataBean, String msg) {
        if (dataGetCallback != null && !isDestroy)
            dataGetCallback.onResponse(response, metadataBean, msg);
    }

    @Override
    public void onError(int code, String msg) {
        if (dataGetCallback != null && !isDestroy)
            dataGetCallback.onError(code, msg);
    }
}
