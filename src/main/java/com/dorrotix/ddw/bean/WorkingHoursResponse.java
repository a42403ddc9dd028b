/*
 * Status reply whose isWorking is true only when status equals IN_WORKING_HOURS, i.e. 1; any other
 * value, including 0, means outside working hours.
 */
package com.dorrotix.ddw.bean;

/**
 * 封装时间状态
 */
public class WorkingHoursResponse {
    public static int IN_WORKING_HOURS = 1; //在工作时间内
    public static int OFF_WORKING_HOURS = 0; //不在工作时间内
    private int status;
    public String msg;

    public String getMsg() {
        return msg;
    }

    public boolean isWorking(){
        return IN_WORKING_HOURS == status;
    }
}
