/*
 * Lets page JavaScript call into the app through the WebView bridge. A token request is parsed and
 * logged, and the stored user token is returned to the handler as a JSON status/data reply. A
 * logout request is only logged.
 */
package com.dorrotix.ddw.jsbridge;

import android.webkit.JavascriptInterface;

import com.orhanobut.logger.Logger;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;

import wendu.dsbridge.CompletionHandler;

/**
 * JS 调用 Java方法
 */

public class JsInvokeJavaScope {

    // JS 请求Native token
    @JavascriptInterface
    public void requestTokenFromNative(Object msg, CompletionHandler<String> handler) {
        JsTokenRequest data = GsonUtils.fromJSON(JsTokenRequest.class, msg.toString());
        Logger.t("JsInvokeJavaScope").i("============= requestTokenFromNative msg :" + data);
        String token= PhiUserUtils.getUserToken();
        // A token ending in "###0" loses that marker, e.g. "abc###0" becomes "abc"; any other
        // token is passed through unchanged.
        if(token.endsWith("###0")){
              token=token.substring(0,token.length()-"###0".length());
        }
        // Replies with status code 0 and a success message, serialized to a JSON string for the
        // callback.
        handler.complete(GsonUtils.toJSON(JsTokenResult.create(token,0, "token获取成功")));
    }

    //JS 请求Native 注销登录
    @JavascriptInterface
    public void requestNativeLogOut(Object msg) {
        Logger.t("JsInvokeJavaScope").i("============= requestNativeLogOut  ");
    }
}
