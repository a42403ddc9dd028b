package com.dorrotix.ddw.bean;

/**
 * Response holder filled by deserialization. Any missing field stays 0.
 */
public class BindN1NumResponse {

    private int number;
    private int canActive;
    private int needCode;

    public int getNumber() {
        return number;
    }

    public int getCanActive() {
        return canActive;
    }

    public int getNeedCode() {
        return needCode;
    }
}
