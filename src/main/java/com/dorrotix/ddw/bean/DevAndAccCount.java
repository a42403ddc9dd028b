/*
 * Holds the total device and account counts parsed from JSON, with flags marking counts whose keys
 * were absent so they can be shown specially rather than as a plain zero.
 */
package com.dorrotix.ddw.bean;

import com.dorrotix.ddw.utils.GsonUtils;

/**
 * 代代旺 设备总数，账户总数返回实体
 **/

public class DevAndAccCount {
    private int totalDevice;
    private int totalAccount;

    private boolean useDefaultDevice = false;
    private boolean useDefaultAccount = false;

    public int getTotalDevice() {
        return totalDevice;
    }

    public int getTotalAccount() {
        return totalAccount;
    }

    public boolean isUseDefaultDevice() {
        return useDefaultDevice;
    }

    public boolean isUseDefaultAccount() {
        return useDefaultAccount;
    }

    public void initDefault(String json) {

        //如果json中没有关键字，则使用默认值（0），需要特殊展示
        useDefaultDevice = !GsonUtils.hasKey("totalDevice", json);
        useDefaultAccount = !GsonUtils.hasKey("totalAccount", json);
    }

    @Override
    public String toString() {
        return "DevAndAccCount{" +
                "totalDevice='" + totalDevice + '\'' +
                ", totalAccount='" + totalAccount + '\'' +
                '}';
    }
}
