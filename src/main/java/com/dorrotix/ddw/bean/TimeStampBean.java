/*
 * Wraps a single long time value, exposed only through its getter.
 */
package com.dorrotix.ddw.bean;

/**
 * 封装时间戳
 */
public class TimeStampBean {
    private long currenttime;

    public long getCurrenttime() {
        return currenttime;
    }
}
