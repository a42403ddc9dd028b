package com.dorrotix.ddw.api;

import okhttp3.Request;

/**
 * metadataBean is the "responseMetadata" field from JsonCallback and an empty string from
 * DdwCallback.
 */
public interface OnDataGetCallback {
    /**
     * 请求之前的操作
     *
     * @param request
     * @param id
     */
    void onBefore(Request request, int id);


    /**
     * 访问成功返回的数据
     *
     * @param response
     */
    void onResponse(String response, String metadataBean, String msg);

    /**
     * 访问出错返回的数据
     *
     * @param msg
     */
    void onError(int code, String msg);
}
