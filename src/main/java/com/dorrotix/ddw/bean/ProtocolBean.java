/*
 * Parcelable holder for an agreement: its content text, its id and an agreed value stored as an
 * int. Content and id have setters, while agreed has no setter here and is set only by the Parcel
 * constructor in this code. Parcel order is content, id, then agreed.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolBean implements Parcelable {

    private String ptcontent;
    private String ptid;
    /**
     * Kept as an int rather than a boolean; no code here interprets its values.
     */
    private int agreed;

    public String getPtcontent() {
        return ptcontent;
    }

    public void setPtcontent(String ptcontent) {
        this.ptcontent = ptcontent;
    }

    public String getPtid() {
        return ptid;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    public int getAgreed() {
        return agreed;
    }

    @Override
    public String toString() {
        return "ProtocolBean{" +
                "ptcontent='" + ptcontent + '\'' +
                ", ptid='" + ptid + '\'' +
                ", agreed=" + agreed +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same field order the Parcel constructor reads; agreed is written as a whole int, not as
        // a byte.
        dest.writeString(this.ptcontent);
        dest.writeString(this.ptid);
        dest.writeInt(this.agreed);
    }

    public ProtocolBean() {
    }

    protected ProtocolBean(Parcel in) {
        this.ptcontent = in.readString();
        this.ptid = in.readString();
        this.agreed = in.readInt();
    }

    public static final Parcelable.Creator<ProtocolBean> CREATOR = new Parcelable.Creator<ProtocolBean>() {
        @Override
        public ProtocolBean createFromParcel(Parcel source) {
            return new ProtocolBean(source);
        }

        @Override
        public ProtocolBean[] newArray(int size) {
            return new ProtocolBean[size];
        }
    };
}
