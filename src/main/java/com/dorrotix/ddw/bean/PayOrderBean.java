/*
 * Holds an order's payment responses: aliPayResponse as a raw string and wxPayResponse as a parsed
 * WxPayResponse object.
 */
package com.dorrotix.ddw.bean;

public class PayOrderBean {

    private String aliPayResponse;
    private WxPayResponse wxPayResponse;

    public String getAliPayResponse() {
        return aliPayResponse;
    }

    public WxPayResponse getWxPayResponse() {
        return wxPayResponse;
    }
}
