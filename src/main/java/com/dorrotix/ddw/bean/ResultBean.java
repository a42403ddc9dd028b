/*
 * Generic server reply carrying a numeric code, a message and an error text, with checks for
 * success and for an invalid token.
 */
package com.dorrotix.ddw.bean;

/**
 * 服务器的返回对应的bean对象,一般包括错误码和错误信息
 */
public class ResultBean {
    private int responseCode;
    private String responseMsg;
    private String responseError;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getResponseError() {
        return responseError;
    }

    /**
     * 如果返回错误码为200,则为成功
     */
    public boolean isResponseSuccess(){
        // Only exactly 200 counts; any other code, including other 2xx values, is treated as
        // failure.
        return 200 == responseCode;
    }

    /**
     * 如果返回错误码为402, 则token无效
     */
    public boolean isTokenInvalid(){
        // Both checks test equality with a single code, so isResponseSuccess and isTokenInvalid
        // can never both be true.
        return 402 == responseCode;
    }

    @Override
    public String toString() {
        return "ResultBean{" +
                "responseCode=" + responseCode +
                ", responseMsg='" + responseMsg + '\'' +
                ", responseError='" + responseError + '\'' +
                '}';
    }
}
