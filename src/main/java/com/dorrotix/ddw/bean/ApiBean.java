/*
 * Pairs a name with an ApiCallBack whose onApiCall() the holder runs; both are set only through
 * the two-argument constructor and stay null otherwise.
 */
package com.dorrotix.ddw.bean;

public class ApiBean {

    private String name;
    private ApiCallBack callBack;

    public ApiBean() {

    }

    public ApiBean(String name, ApiCallBack callBack) {
        this.name = name;
        this.callBack = callBack;
    }

    public String getName() {
        return name;
    }

    public ApiCallBack getCallBack() {
        return callBack;
    }

    public interface ApiCallBack {
        void onApiCall();
    }
}
