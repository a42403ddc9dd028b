/*
 * Models a wallet account read from JSON under the keys walletAddr, accountName and balance.
 * Accounts are identified by address alone for equality and hashing, while name is what
 * getDisplayStr and toString show. The three fields are parceled in the order address, name,
 * balance.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorrotix.ddw.interf.IChooseAble;

/**
 * ddw钱包
 **/
public class PhiAccount implements IChooseAble {

    /**
     * 账号地址
     */
    @SerializedName("walletAddr")
    private String address;
    /**
     * 账号名字
     */
    @SerializedName("accountName")
    private String name;
    /**
     * 账号余额
     */
    @SerializedName("balance")
    private double balance;

    public boolean isValid() {
        // TextUtils.isEmpty is true for both null and "", so an account without an address is
        // never valid.
        return !TextUtils.isEmpty(address);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhiAccount account = (PhiAccount) o;

        // Two accounts with null addresses are equal, and both hash to 0 below, keeping equals and
        // hashCode consistent.
        return address != null ? address.equals(account.address) : account.address == null;
    }

    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String getDisplayStr() {
        return name;
    }

    public String getName() {
        return name;
    }

    public double getBalance() {
        return balance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.name);
        dest.writeDouble(this.balance);
    }

    public PhiAccount() {
    }

    protected PhiAccount(Parcel in) {
        this.address = in.readString();
        this.name = in.readString();
        this.balance = in.readDouble();
    }

    public static final Parcelable.Creator<PhiAccount> CREATOR = new Parcelable.Creator<PhiAccount>() {
        @Override
        public PhiAccount createFromParcel(Parcel source) {
            return new PhiAccount(source);
        }

        @Override
        public PhiAccount[] newArray(int size) {
            return new PhiAccount[size];
        }
    };

    @Override
    public String toString() {
        // Returns the bare name, so printing the account through toString shows only its name, and
        // it returns null when the name is missing.
        return name;
    }
}
