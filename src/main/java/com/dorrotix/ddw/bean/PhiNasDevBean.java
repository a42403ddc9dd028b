/*
 * Describes a storage device by serial sn, a type string and an integer run value, and gives its
 * sn as the display string. It moves through a Parcel in the order sn, type, run.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrotix.ddw.interf.IChooseAble;

/**
 * 云存储设备（非加矿设备）
 **/

public class PhiNasDevBean implements IChooseAble {

    private String sn;
    private String type;
    /**
     * run has no getter; it is only parceled and printed by toString.
     */
    private int run;

    public PhiNasDevBean() {
    }

    public String getSn() {
        return sn;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getDisplayStr() {
        return sn;
    }

    protected PhiNasDevBean(Parcel in) {
        sn = in.readString();
        type = in.readString();
        run = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor, which reads sn, type and run back by position.
        parcel.writeString(sn);
        parcel.writeString(type);
        parcel.writeInt(run);
    }

    public static final Parcelable.Creator<PhiNasDevBean> CREATOR = new Parcelable.Creator<PhiNasDevBean>() {
        @Override
        public PhiNasDevBean createFromParcel(Parcel in) {
            return new PhiNasDevBean(in);
        }

        @Override
        public PhiNasDevBean[] newArray(int size) {
            return new PhiNasDevBean[size];
        }
    };

    @Override
    public String toString() {
        return "PhiNasDevBean{" +
                "sn='" + sn + '\'' +
                ", type='" + type + '\'' +
                ", run='" + run + '\'' +
                '}';
    }
}
