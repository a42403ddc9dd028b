/*
 * Each field, the timestamp included, is a string with a getter only; no setter or constructor
 * fills them, so their values come from whatever populates the fields directly.
 */
package com.dorrotix.ddw.bean;

/**
 * The WeChat pay request that the pay server signs.
 */
public class WxPayResponse {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageStr;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
