/*
 * Holds a profit summary (total, accumulated days, balance) plus three flags recording which of
 * those keys were missing from a JSON string, so a real zero can be told apart from a value that
 * was never sent. The flags change only in initDefault. If that method is never called, all three
 * stay false and every field counts as real. The object is Parcelable: writeToParcel stores the
 * six fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrotix.ddw.utils.GsonUtils;
import com.quarinor.commons.util.DecimalUtil;

public class PhiTotalProfit implements Parcelable {
    private double totalProfit; // 收益总额
    private int days; //累计日期
    private double balance; //余额

    private boolean useDefaultTotal = false; //收益总额是否使用默认值
    private boolean useDefaultDays = false; //累计日期是否使用默认值
    private boolean useDefaultBalance = false; //余额是否使用默认值

    public PhiTotalProfit() {
    }

    public double getTotalProfit() {
        return totalProfit;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * 余额保留4位小数
     * @return eg: 0.0000
     */
    public String getBalanceStr() {
        // Goes through String.valueOf so DecimalUtil receives the double's decimal text, e.g. 1.5
        // is passed as "1.5" with a scale of 4.
        return DecimalUtil.round(String.valueOf(balance), 4);
    }

    public int getDays() {
        return days;
    }

    public boolean isUseDefaultTotal() {
        return useDefaultTotal;
    }

    public boolean isUseDefaultDays() {
        return useDefaultDays;
    }

    public boolean isUseDefaultBalance() {
        return useDefaultBalance;
    }

    /**
     * 有的后台接口字段有可能不返回,如果不进行初始化,则可能会显示默认值给用户,故此需要初始化一下默认值
     */
    public void initDefault(String json) {
        // Each flag is the negation of hasKey, so a key absent from json marks that field as
        // defaulted. The three checks are independent and look only at the given string, never at
        // the current field values.
        useDefaultTotal = !GsonUtils.hasKey("totalProfit",json);
        useDefaultDays = !GsonUtils.hasKey("days",json);
        useDefaultBalance = !GsonUtils.hasKey("balance",json);
    }

    @Override
    public String toString() {
        return "PhiTotalProfit{" +
                "totalProfit=" + totalProfit +
                ", days=" + days +
                ",balance=" + balance + "}";

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor; booleans are stored as
        // one byte each, 1 for true and 0 for false.
        dest.writeDouble(this.totalProfit);
        dest.writeInt(this.days);
        dest.writeDouble(this.balance);
        dest.writeByte(this.useDefaultTotal ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useDefaultDays ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useDefaultBalance ? (byte) 1 : (byte) 0);
    }

    protected PhiTotalProfit(Parcel in) {
        this.totalProfit = in.readDouble();
        this.days = in.readInt();
        this.balance = in.readDouble();
        // Any nonzero byte reads back as true, which matches the 1 or 0 written by writeToParcel.
        this.useDefaultTotal = in.readByte() != 0;
        this.useDefaultDays = in.readByte() != 0;
        this.useDefaultBalance = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PhiTotalProfit> CREATOR = new Parcelable.Creator<PhiTotalProfit>() {
        @Override
        public PhiTotalProfit createFromParcel(Parcel source) {
            return new PhiTotalProfit(source);
        }

        @Override
        public PhiTotalProfit[] newArray(int size) {
            return new PhiTotalProfit[size];
        }
    };
}
