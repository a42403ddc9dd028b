/*
 * Stand-in for okhttputils' Callback (see OkHttpUtils).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Called on the calling thread before the request goes out. */
    public void onBefore(Request request, int id) {
    }

    /** Called on OkHttp's thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
