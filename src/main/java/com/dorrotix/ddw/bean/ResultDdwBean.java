/*
 * Reply shape where success is signalled by error being 0 rather than by a 200 code as in
 * ResultBean.
 */
package com.dorrotix.ddw.bean;

/**
 * 第三方服务器的返回对应的bean对象,一般包括错误码和错误信息
 */
public class ResultDdwBean {
    private int error;
    private String msg;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 如果返回错误码为0,则为成功
     */
    public boolean isResponseSuccess(){
        // An int field defaults to 0, so if nothing assigns error, the reply counts as success.
        return error == 0;
    }

    @Override
    public String toString() {
        return "ResultDdwBean{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                '}';
    }
}
