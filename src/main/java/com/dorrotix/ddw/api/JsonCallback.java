/*
 * Handles raw string responses from the main API for the okhttp-utils client and turns them into
 * OnDataGetCallback calls. Each result or failure is logged under apiName, with params when set,
 * then parsed into a ResultBean. A successful envelope passes responseData and responseMetadata on
 * as JSON strings along with the message. A token-invalid envelope first posts a PhiEvent with
 * code 300 on the default EventBus, then reports the error. onBefore is passed straight through,
 * and callers get every event through the one wrapped OnDataGetCallback.
 */
package com.dorrotix.ddw.api;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dorrotix.ddw.bean.ResultBean;
import com.dorrotix.ddw.utils.GsonUtils;
import com.quarinor.commons.bean.PhiEvent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络访问请求的封装类
 */
public class JsonCallback extends StringCallback {
    private final String TAG = "JsonCallback";
    public OnDataGetCallback dataGetCallback;
    //是否显示
    private boolean showParams = true;
    private String apiName = "";
    private String params = "";

    /**
     * There is no null check here, and the event methods dereference dataGetCallback directly.
     * AppAction.onNetError is the only shown path that tolerates a null one.
     */
    public JsonCallback(OnDataGetCallback dataGetCallback) {
        this.dataGetCallback = dataGetCallback;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    /**
     * Used only for logging; it has no effect on the request that is sent.
     */
    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (showParams && !TextUtils.isEmpty(params)) {
            Logger.t(TAG).e("[ " + apiName + " ] with params " + params + " ,\n error: " + e.toString());
        } else {
            Logger.t(TAG).e("[ " + apiName + " ] error: " + e.toString());
        }

        // Same mapping as DdwCallback: text containing "java" in any case gets the fixed message,
        // and anything else gets e.toString(). Both use code -8888.
        if (e.toString().toLowerCase().contains("java")) {
            dataGetCallback.onError(-8888, "当前网络连接不稳定，请稍后再试");
        } else
            dataGetCallback.onError(-8888, e.toString());

    }

    @Override
    public void onResponse(String result, int id) {
        //日志
        if (showParams && !TextUtils.isEmpty(params)) {
            Logger.t(TAG).i("[ " + apiName + " ] with params " + params + " ,\n result: " + result);
        } else {
            Logger.t(TAG).i("[ " + apiName + " ] result: " + result);
        }

        ResultBean resultBean = GsonUtils.fromJSON(ResultBean.class, result);

        if (resultBean != null) {
            if (resultBean.isResponseSuccess()) {
                // Each fromJSON call parses the full body again, so a success costs three parses
                // of result. A missing responseMetadata is passed on as whatever the helper
                // returns for an absent key.
                dataGetCallback.onResponse(GsonUtils.fromJSON("responseData", result), GsonUtils.fromJSON("responseMetadata", result), resultBean.getResponseMsg());
            } else if (resultBean.isTokenInvalid()) { // token过期
                // The event is posted before the caller's onError runs, so EventBus subscribers
                // hear about the expired token before the screen that made the request does.
                postPhiEvent(300);
                dataGetCallback.onError(resultBean.getResponseCode(), resultBean.getResponseError());
            } else {
                dataGetCallback.onError(resultBean.getResponseCode(), resultBean.getResponseError());
            }
        } else {
            dataGetCallback.onError(-8888, "返回数据错误");
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        dataGetCallback.onBefore(request, id);
    }

    /**
     * A null event is ignored instead of being handed to EventBus.
     */
    protected void postPhiEvent(PhiEvent<?> event) {
        if (event == null)
            return;

        EventBus.getDefault().post(event);
    }

    protected void postPhiEvent(int eventCode) {
        // Uses the raw PhiEvent type with JsonCallback.class as the second argument, so
        // subscribers see events from both overloads with the same origin.
        postPhiEvent(new PhiEvent(eventCode, JsonCallback.class));
    }
}
