/*
 * Describes a device code with its nassn string, an integer type and an integer status, and maps
 * those codes to checks and messages. Status 1 is the only usable state, and type 0 or 3 selects
 * isN1M or isK3. Fields are parceled as nassn, type, status.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备码
 **/
public class PhiDevSn implements Parcelable {

    /**
     * nassn : xxxx
     * type : 0
     * status : 0
     */

    private String nassn;
    private int type;
    private int status;

    //设备可用的情况
    public boolean isValid() {
        return status == 1;
    }

    public String getStatusTips() {
        String tips = "";

        // Status 0, 2 and 3 each get a Chinese message; 1 and any other code return the empty
        // string, so a usable code yields no tip.
        switch (status) {
            case 0:
                tips = "该设备码未启用";
                break;
            case 2:
                tips = "该设备码已绑定";
                break;
            case 3:
                tips = "该设备码已作废";
                break;
            default:
                break;
        }
        return tips;
    }

    /**
     * A type other than 0 or 3 makes both isN1M and isK3 false.
     */
    public boolean isN1M() {
        return 0 == type;
    }

    public boolean isK3() {
        return 3 == type;
    }

    public String getNassn() {
        return nassn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nassn);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
    }

    public PhiDevSn() {
    }

    protected PhiDevSn(Parcel in) {
        this.nassn = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<PhiDevSn> CREATOR = new Parcelable.Creator<PhiDevSn>() {
        @Override
        public PhiDevSn createFromParcel(Parcel source) {
            return new PhiDevSn(source);
        }

        @Override
        public PhiDevSn[] newArray(int size) {
            return new PhiDevSn[size];
        }
    };
}
