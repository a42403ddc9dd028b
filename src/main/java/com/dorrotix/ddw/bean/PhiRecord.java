/*
 * Records one token claim: an id, a time value, the income amount and the PhiAccount it went to.
 * Records compare and hash by recordId alone, and the nested account is parceled inside the
 * record.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代币领取记录
 **/
public class PhiRecord implements Parcelable {
    private String recordId;
    private long time;
    private double income;
    private PhiAccount account;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhiRecord phiRecord = (PhiRecord) o;

        // Two records without an id are equal and both hash to 0, matching hashCode.
        return recordId != null ? recordId.equals(phiRecord.recordId) : phiRecord.recordId == null;
    }

    @Override
    public int hashCode() {
        return recordId != null ? recordId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recordId);
        dest.writeLong(this.time);
        dest.writeDouble(this.income);
        // writeParcelable stores the account's class name ahead of its data and writes a null
        // marker when account is null, so a missing account round-trips as null.
        dest.writeParcelable(this.account, flags);
    }

    public PhiRecord() {
    }

    protected PhiRecord(Parcel in) {
        this.recordId = in.readString();
        this.time = in.readLong();
        this.income = in.readDouble();
        // The class loader lets Android find PhiAccount when rebuilding the nested object.
        this.account = in.readParcelable(PhiAccount.class.getClassLoader());
    }

    public static final Parcelable.Creator<PhiRecord> CREATOR = new Parcelable.Creator<PhiRecord>() {
        @Override
        public PhiRecord createFromParcel(Parcel source) {
            return new PhiRecord(source);
        }

        @Override
        public PhiRecord[] newArray(int size) {
            return new PhiRecord[size];
        }
    };

    @Override
    public String toString() {
        return "PhiRecord{" +
                "recordId='" + recordId + '\'' +
                ", time=" + time +
                ", income=" + income +
                ", account=" + account +
                '}';
    }
}
