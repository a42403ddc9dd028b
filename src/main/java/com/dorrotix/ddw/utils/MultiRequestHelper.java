/*
 * Batches several authenticated API calls and reports both per-endpoint results and one combined
 * outcome. Each request method stores the endpoint path with its token-based parameter string and
 * adds the path to a pending list; execute then posts every stored request. Each response or error
 * removes its path from the pending list under a lock, and whichever empties the list delivers
 * onSuccess or onError and then onFinish. Once the observed lifecycle reaches ON_DESTROY, data and
 * result callbacks stop, but onFinish is still sent.
 */
package com.dorrotix.ddw.utils;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.JsonCallback;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.CommonTokenParam;
import com.dorrotix.ddw.api.param.DevListParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class MultiRequestHelper implements LifecycleObserver {

    /**
     * Endpoint paths still awaiting an answer; guarded by tagLock once execute has started.
     */
    private List<String> requestTags = new ArrayList<>();
    private MultiOnDataCallback mCallBack;
    /**
     * Set by any failed request and never reset, so one failure turns the final outcome into
     * onError with the last recorded code and message.
     */
    private boolean hasError = false;
    private int errCode = -1;
    private String errMsg = "请求失败";
    private final Object tagLock = new Object();
    /**
     * Endpoint path to request body; as a HashMap it gives no fixed order for the requests execute
     * sends.
     */
    private Map<String, String> requestBodies = new HashMap<>();
    /**
     * Set by destroy; once true, response, success and error callbacks are skipped.
     */
    private boolean isDestroy = false;

    private MultiRequestHelper() {
        requestTags.clear();
        requestBodies.clear();
        hasError = false;
        isDestroy = false;
    }

    public static MultiRequestHelper newInstance() {
        return new MultiRequestHelper();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy(){
        isDestroy = true;
    }

    /**
     * Each request method uses its endpoint path both as map key and as the tag that routes the
     * response back, and returns this for chaining; the token is read when the method is called,
     * not when execute runs.
     */
    public MultiRequestHelper requestTotalProfit() {
        requestBodies.put("phicoin/service/getTotalprofit", new CommonTokenParam.Builder().
                token(PhiUserUtils.getUserToken()).build().getParamString());
        requestTags.add("phicoin/service/getTotalprofit");
        return this;
    }

    public MultiRequestHelper requestAccountList() {
        requestBodies.put("phicoin/service/getAccount", new CommonTokenParam.Builder().
                token(PhiUserUtils.getUserToken()).build().getParamString());
        requestTags.add("phicoin/service/getAccount");
        return this;
    }

    public MultiRequestHelper requestDeviceList() {
        requestBodies.put("phicoin/service/getAllDevice", new DevListParam.Builder().
                token(PhiUserUtils.getUserToken()).userName(PhiUserUtils.getUserName()).build().getParamString());
        requestTags.add("phicoin/service/getAllDevice");
        return this;
    }

    public MultiRequestHelper requestProfitList() {
        requestBodies.put("phicoin/service/getDetailProfit", new CommonTokenParam.Builder().
                token(PhiUserUtils.getUserToken()).build().getParamString());
        requestTags.add("phicoin/service/getDetailProfit");
        return this;
    }

    public MultiRequestHelper requestTransferList() {
        requestBodies.put("phicoin/service/tradingplatform/orderEnquiry", new CommonTokenParam.Builder().
                token(PhiUserUtils.getUserToken()).build().getParamString());
        requestTags.add("phicoin/service/tradingplatform/orderEnquiry");
        return this;
    }

    /**
     * onBefore is sent only when there is a callback and at least one request; with no requests
     * nothing is posted and onFinish never arrives. Requests must be added before this call, since
     * the map is read once here.
     */
    public void execute(MultiOnDataCallback callback) {
        mCallBack = callback;
        if (mCallBack != null && requestBodies != null && !requestBodies.isEmpty()) {
            mCallBack.onBefore();
        }
        for (Map.Entry<String, String> entry : requestBodies.entrySet()) {
            AppAction.getInstance().postCommonRequest(entry.getKey(), entry.getValue(),
                    new JsonCallback(new MultiOnDataGetCallback(entry.getKey()) {

                        @Override
                        public void onResponse(String response, String metadataBean, String msg) {
                            synchronized (tagLock) {
                                // The path is removed before dispatch so the emptiness check below
                                // sees whether this was the last outstanding call.
                                if (requestTags.contains(getTag())) {
                                    requestTags.remove(getTag());
                                }
                                if (mCallBack != null) {
                                    if (!isDestroy) {
                                        // Routes the body to the matching onResponse method by
                                        // endpoint path; a path with no branch is only counted
                                        // off.
                                        if ("phicoin/service/getAccountDetails".equals(getTag())) {
                                            mCallBack.onResponseUserInfo(response, metadataBean, msg);
                                        } else if ("phicoin/service/getTotalprofit".equals(getTag())) {
                                            mCallBack.onResponseTotalProfit(response, metadataBean, msg);
                                        } else if ("phicoin/service/getAccount".equals(getTag())) {
                                            mCallBack.onResponseAccountList(response, metadataBean, msg);
                                        } else if ("phicoin/service/getAllDevice".equals(getTag())) {
                                            mCallBack.onResponseDeviceList(response, metadataBean, msg);
                                        } else if ("phicoin/service/getDetailProfit".equals(getTag())) {
                                            mCallBack.onResponseProfitList(response, metadataBean, msg);
                                        } else if ("phicoin/service/tradingplatform/orderEnquiry".equals(getTag())) {
                                            mCallBack.onResponseTransferList(response, metadataBean, msg);
                                        }
                                        // last outstanding request decides the overall result
                                        if (requestTags.isEmpty()) {
                                            if (!hasError) {
                                                mCallBack.onSuccess();
                                            } else {
                                                mCallBack.onError(errCode, errMsg);
                                            }
                                        }
                                    }
                                    // onFinish runs even after destroy, once the final call is a
                                    // response.
                                    if (requestTags.isEmpty()) {
                                        mCallBack.onFinish(MultiRequestHelper.this);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onBefore(Request request, int id) {

                        }

                        // Records the failure before taking the lock, then counts the call off; if
                        // it was the last one, its own code and message go to onError and equal
                        // the recorded ones.
                        @Override
                        public void onError(int code, String msg) {
                            hasError = true;
                            errCode = code;
                            errMsg = msg;
                            synchronized (tagLock) {
                                // An already empty list skips everything, so onFinish comes only
                                // from the callback that empties it.
                                if (!requestTags.isEmpty()) {
                                    if (requestTags.contains(getTag())) {
                                        requestTags.remove(getTag());
                                    }
                                    if (mCallBack != null && requestTags.isEmpty()) {
                                        if (!isDestroy) {
                                            mCallBack.onError(code, msg);
                                        }
                                        mCallBack.onFinish(MultiRequestHelper.this);
                                    }
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * No-op OnDataGetCallback that only remembers the endpoint path it was built for; subclasses
     * override the hooks they need.
     */
    public static class MultiOnDataGetCallback implements OnDataGetCallback {

        private String mTag;

        public MultiOnDataGetCallback(String tag) {
            mTag = tag;
        }

        public String getTag() {
            return mTag;
        }

        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onResponse(String response, String metadataBean, String msg) {

        }

        @Override
        public void onError(int code, String msg) {

        }
    }

    /**
     * No-op listener for a batch, so only needed hooks are overridden. Per batch the order is
     * onBefore, per-endpoint responses as they arrive, then onSuccess or onError, then onFinish.
     */
    public static class MultiOnDataCallback {
        public void onBefore() {

        }

        public void onResponseUserInfo(String response, String metadataBean, String msg) {

        }

        public void onResponseTotalProfit(String response, String metadataBean, String msg) {

        }

        public void onResponseAccountList(String response, String metadataBean, String msg) {

        }

        public void onResponseDeviceList(String response, String metadataBean, String msg) {

        }

        public void onResponseProfitList(String response, String metadataBean, String msg) {

        }

        public void onResponseTransferList(String response, String metadataBean, String msg) {

        }

        public void onSuccess() {

        }

        public void onError(int code, String msg) {

        }

        public void onFinish(MultiRequestHelper helper) {

        }

    }
}
