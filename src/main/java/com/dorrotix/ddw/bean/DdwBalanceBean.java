/*
 * Holds the available and blocked DDW balances as strings, plus flags telling whether each was
 * missing from the server JSON so a default can be shown instead. initDefault must be given the
 * raw JSON after the object is built from it, because the flags come from that text and not from
 * parsing. The flags travel with the balances through the Parcel.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrotix.ddw.utils.GsonUtils;
import com.quarinor.commons.util.StringUtils;

/**
 * 代代旺余额
 */
public class DdwBalanceBean implements Parcelable {

    /**
     * 购买DDW后，可用DDW的余额
     */
    private String availableBalance;

    public double getBlockedBalanceDouble() {
        return StringUtils.toDouble(blockedBalance, 0.0);
    }

    /**
     * 购买DDW后，冻结的DDW的余额
     */
    private String blockedBalance;
    /**
     * 可用DDW余额由接口返回，还是用默认值
     */
    private boolean useDefaultAvailable = false;
    private boolean useDefaultBlock = false;

    public boolean isUseDefaultBlock() {
        return useDefaultBlock;
    }


    public void initDefault(String json) {
        //无以下字段需要展示默认值
        useDefaultAvailable = !GsonUtils.hasKey("availableBalance", json);
        useDefaultBlock = !GsonUtils.hasKey("blockedBalance", json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.availableBalance);
        dest.writeString(this.blockedBalance);
        // Booleans are written as one byte each, 1 for true, and read back as true for any nonzero
        // byte.
        dest.writeByte(this.useDefaultAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useDefaultBlock ? (byte) 1 : (byte) 0);
    }

    public DdwBalanceBean() {
    }

    protected DdwBalanceBean(Parcel in) {
        this.availableBalance = in.readString();
        this.blockedBalance = in.readString();
        this.useDefaultAvailable = in.readByte() != 0;
        this.useDefaultBlock = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DdwBalanceBean> CREATOR = new Parcelable.Creator<DdwBalanceBean>() {
        @Override
        public DdwBalanceBean createFromParcel(Parcel source) {
            return new DdwBalanceBean(source);
        }

        @Override
        public DdwBalanceBean[] newArray(int size) {
            return new DdwBalanceBean[size];
        }
    };
}
