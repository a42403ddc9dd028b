/*
 * Parcelable pair of platform name and code whose identity is the code alone. equals and hashCode
 * both use only platformCode, so beans with the same code but different names are equal and
 * collapse into one entry in a HashSet. toString gives the name, and parcelling writes the name
 * before the code.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 可绑定的平台
 */
public class PlatformBean implements Parcelable {
    private String platformName; //平台名称
    private String platformCode; //平台编码

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlatformBean that = (PlatformBean) o;
        // Objects.equals lets two beans whose codes are both null compare equal.
        return Objects.equals(platformCode, that.platformCode);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the single code keeps hashing consistent with equals; a null code
        // still hashes to a fixed value instead of throwing.
        return Objects.hash(platformCode);
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    @Override
    public String toString() {
        return platformName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name then code; the Parcel constructor must read in this same order.
        dest.writeString(this.platformName);
        dest.writeString(this.platformCode);
    }

    public PlatformBean() {
    }

    protected PlatformBean(Parcel in) {
        this.platformName = in.readString();
        this.platformCode = in.readString();
    }

    public static final Parcelable.Creator<PlatformBean> CREATOR = new Parcelable.Creator<PlatformBean>() {
        @Override
        public PlatformBean createFromParcel(Parcel source) {
            return new PlatformBean(source);
        }

        @Override
        public PlatformBean[] newArray(int size) {
            return new PlatformBean[size];
        }
    };
}
