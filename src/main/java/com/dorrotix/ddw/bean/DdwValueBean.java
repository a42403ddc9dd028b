/*
 * Carries the DDW value and rate read from JSON under the keys DDWNeedPay and DDWRate, along with
 * the user's original input amount, which is set afterwards through setOrigMoney.
 * getDdwValueFormat hands the raw value to DecimalUtil.round for display, and all three strings
 * survive a Parcel round trip.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quarinor.commons.util.DecimalUtil;

/**
 * ddw价值，token价
 * <p>
 * {"DDWNeedPay":"咨询","DDWRate":"1:1"}
 */
public class DdwValueBean implements Parcelable {

    /**
     * DDWNeedPay
     */
    @SerializedName("DDWNeedPay")
    private String ddwValue;

    /**
     * DDWRate
     */
    @SerializedName("DDWRate")
    private String rate;
    /**
     * 用户输入的DDW原始金额
     */
    private String origMoney;

    public String getRate() {
        return rate;
    }

    public String getDdwValueFormat() {
        // Passes the raw string to DecimalUtil.round with 4 and false; the sample JSON shows this
        // value may be text rather than a number.
        return DecimalUtil.round(ddwValue, 4, false);
    }

    public String getOrigMoney() {
        return origMoney;
    }

    public void setOrigMoney(String origMoney) {
        this.origMoney = origMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes rate before ddwValue, unlike the field order; the Parcel constructor reads in the
        // same order, and the two must stay matched.
        dest.writeString(rate);
        dest.writeString(ddwValue);
        dest.writeString(origMoney);
    }

    public DdwValueBean() {
    }

    protected DdwValueBean(Parcel in) {
        this.rate = in.readString();
        this.ddwValue = in.readString();
        this.origMoney = in.readString();
    }

    public static final Parcelable.Creator<DdwValueBean> CREATOR = new Parcelable.Creator<DdwValueBean>() {
        @Override
        public DdwValueBean createFromParcel(Parcel source) {
            return new DdwValueBean(source);
        }

        @Override
        public DdwValueBean[] newArray(int size) {
            return new DdwValueBean[size];
        }
    };
}
