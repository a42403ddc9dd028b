/*
 * Builds OkHttp requests through OkHttpUtils and hands each to a callback that first records the
 * API name and the parameters sent. The POST overloads pick the main or the pay server and send
 * the JSON text unchanged. The GET overloads send a parameter map, and the DDW variant also adds
 * the user's token header.
 */
package com.dorrotix.ddw.api;

import com.dorrotix.ddw.utils.PhiUserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.MediaType;

/**
 * Sends the app's requests: JSON text bodies by POST, parameters of a GET in the query. The paths
 * are relative to the servers of ServerConfiger.
 */
class HttpEngine {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    static void sendPostString(String apiName, String json, JsonCallback callback) {
        sendPostString(ServerConfiger.getServerUrl(), apiName, json, callback);
    }

    static void sendPostStringForPay(String apiName, String json, JsonCallback callback) {
        sendPostString(ServerConfiger.getPayServerUrl(), apiName, json, callback);
    }

    /**
     * The base and the name are joined as plain strings with no separator added, so one of them
     * must carry the slash.
     */
    static void sendPostString(String baseUrl, String apiName, String json, JsonCallback callback) {
        callback.setApiName(apiName);
        callback.setParams(json);
        OkHttpUtils.postString().url(baseUrl + apiName).content(json).mediaType(JSON).build().execute(callback);
    }

    static void sendGet(String apiName, Map<String, String> params, JsonCallback callback) {
        sendGet(ServerConfiger.getServerUrl(), apiName, params, callback);
    }

    static void sendGet(String baseUrl, String apiName, Map<String, String> params, JsonCallback callback) {
        callback.setApiName(apiName);
        // A null map is recorded as an empty string; otherwise the map's toString() is kept.
        callback.setParams(params == null ? "" : params.toString());
        OkHttpUtils.get().url(baseUrl + apiName).params(params).build().execute(callback);
    }

    static void sendOtherServerGet(String url, Map<String, String> params, JsonCallback callback) {
        // An empty base makes the given url the whole address, and that full url is also what the
        // callback records as its API name.
        sendGet("", url, params, callback);
    }

    /** The DDW server knows the user by the token in the header. */
    static void sendGetForDdw(String apiName, Map<String, String> params, DdwCallback callback) {
        callback.setApiName(apiName);
        OkHttpUtils.get().url(ServerConfiger.getDdwServerUrl() + apiName).params(params)
                .addHeader("token", PhiUserUtils.getUserTokenTruth()).build().execute(callback);
    }
}
