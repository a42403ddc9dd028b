/*
 * Handles raw string responses from the okhttp-utils client for the ddw account server and turns
 * them into OnDataGetCallback calls. Each result or failure is logged under apiName, then the body
 * is parsed into a ResultDdwBean. A successful envelope passes on its "data" field as a JSON
 * string, with an empty metadata string. An unsuccessful one passes on the bean's error code and
 * message. Unlike JsonCallback, there is no setParams and no token-expiry event.
 */
package com.dorrotix.ddw.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dorrotix.ddw.bean.ResultDdwBean;
import com.dorrotix.ddw.utils.GsonUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class DdwCallback extends StringCallback {
    private final String TAG = "DdwCallback";
    public OnDataGetCallback dataGetCallback;
    //是否显示
    private boolean showParams = true;
    private String apiName = "";
    private String params = "";

    /**
     * dataGetCallback is dereferenced without a null check in onError, onResponse and onBefore, so
     * passing null leads to a NullPointerException on the first event.
     */
    public DdwCallback(@NonNull OnDataGetCallback dataGetCallback) {
        this.dataGetCallback = dataGetCallback;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (showParams && !TextUtils.isEmpty(params)) {
            Logger.t(TAG).e("[ " + apiName + " ] with params " + params + " ,\n error: " + e.toString());
        } else {
            Logger.t(TAG).e("[ " + apiName + " ] error: " + e.toString());
        }

        // Any exception whose text contains "java" in any case gets a fixed friendly message;
        // everything else is shown as e.toString(). For example, "java.net.SocketTimeoutException:
        // timeout" lowercases to text containing "java", so it gets the fixed message. Both
        // branches use code -8888.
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

        // A null bean, which the code treats as a body that could not be parsed, is reported as
        // -8888 below.
        ResultDdwBean resultBean = GsonUtils.fromJSON(ResultDdwBean.class, result);

        if (resultBean != null) {
            if (resultBean.isResponseSuccess()) {
                // The one-string fromJSON overload extracts the "data" member from the raw body as
                // a JSON string. The second argument is always "" because this envelope carries no
                // metadata.
                dataGetCallback.onResponse(GsonUtils.fromJSON("data", result), "", resultBean.getMsg());
            } else {
                // The server's own error code is passed through here, so callers see server codes
                // and the local -8888 on the same onError.
                dataGetCallback.onError(resultBean.getError(), resultBean.getMsg());
            }
        } else {
            dataGetCallback.onError(-8888, "返回数据错误");
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        dataGetCallback.onBefore(request, id);
    }
}
