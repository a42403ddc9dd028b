/*
 * Parcelable value describing a mining platform and an account on it: platform name, platform
 * code, platform account and login account name. Validity depends only on platformCode being
 * non-empty, and toString yields just the platform name. accountName is written to and read from
 * the Parcel but has no getter here.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 挖矿平台和挖矿平台账号
 */
public class PlatformAccount implements Parcelable{
    private String platformName; //平台名称
    private String platformCode; //平台编码
    private String platformAccount;//挖矿平台账号
    private String accountName;//登录平台账号

    public boolean isValid(){
        // TextUtils.isEmpty treats null and "" alike, so an account with no code is invalid
        // whatever the other fields hold.
        return !TextUtils.isEmpty(platformCode);
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformAccount() {
        return platformAccount;
    }

    @Override
    public String toString() {
        // Returns only platformName, which may be null.
        return platformName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in the same order the Parcel constructor reads them;
        // changing one side without the other shifts every field.
        dest.writeString(this.platformName);
        dest.writeString(this.platformCode);
        dest.writeString(this.platformAccount);
        dest.writeString(this.accountName);
    }

    public PlatformAccount() {
    }

    protected PlatformAccount(Parcel in) {
        this.platformName = in.readString();
        this.platformCode = in.readString();
        this.platformAccount = in.readString();
        this.accountName = in.readString();
    }

    public static final Parcelable.Creator<PlatformAccount> CREATOR = new Parcelable.Creator<PlatformAccount>() {
        @Override
        public PlatformAccount createFromParcel(Parcel source) {
            return new PlatformAccount(source);
        }

        @Override
        public PlatformAccount[] newArray(int size) {
            return new PlatformAccount[size];
        }
    };
}
