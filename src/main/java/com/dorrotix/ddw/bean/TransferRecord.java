/*
 * Parcelable transaction record: type and type name, amount kept as a string, order id, order time
 * as a long, status and direction. Display helpers format the time through DateUtil, round the
 * amount to 4 decimals through DecimalUtil, map status to text and turn inorout into an incoming
 * flag. Identity rests on orderId alone, so equals and hashCode ignore every other field. The
 * Parcel layout writes type first and typeName last, and the constructor must read in exactly that
 * order.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarinor.commons.util.DateUtil;
import com.quarinor.commons.util.DecimalUtil;

import java.util.Objects;

/**
 * 交易记录对应的bean类
 */
public class TransferRecord implements Parcelable {

    private String typeName; //类型名称
    private int type; //类型
    private String amount; //金额
    private String orderId; //订单号
    private long orderTime; //订单日期
    private int status; //状态 	0 交易完成, 1 处理中, 2 交易失败
    private int inorout; //0 转入,  1 转出

    public String getTypeName() {
        return typeName;
    }


    public String getOrderDate() {
        // Formats the raw orderTime through DateUtil; its expected unit and the output format are
        // decided there.
        return (DateUtil.getCommTimeStr2(orderTime));
    }

    /**
     * 交易金额保留4位小数
     */
    public String getAmountFormat() {
        // amount stays a String, so it is passed to DecimalUtil directly with scale 4 and the
        // extra false argument, with no conversion through double.
        return (DecimalUtil.round(amount, 4, false));
    }

    public int getStatus() {
        return status;
    }

    /**
     *  <p>将状态值转为对应的string</p>
     *  <pre>
     *  0 交易完成
     *  1 处理中
     *  2 交易失败
     *  其他 交易失败
     *  </pre>
     */
    public String getStatusStr() {
        String result;
        // Case 2 and the default branch give the same failure text, so an unknown status such as 5
        // reads as failed rather than in progress.
        switch (status) {
            case 0:
                result = "交易完成";
                break;
            case 1:
                result = "处理中";
                break;
            case 2:
                result = "交易失败";
                break;
            default:
                result = "交易失败";
                break;
        }
        return result;

    }

    /**
     * 0 : 转入; 1: 转出
     */
    public boolean isTransferInto(){
        // Only 0 means incoming; 1 and any other value are reported as not incoming.
        return 0 == inorout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransferRecord that = (TransferRecord) o;

        // Objects.equals copes with a null orderId, so two records without ids are equal to each
        // other.
        return Objects.equals(orderId,that.orderId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order differs from the field declaration order; the constructor below mirrors it,
        // and the two must change together.
        dest.writeInt(this.type);
        dest.writeString(this.orderId);
        dest.writeLong(this.orderTime);
        dest.writeString(this.amount);
        dest.writeInt(this.status);
        dest.writeInt(this.inorout);
        dest.writeString(this.typeName);
    }

    public TransferRecord() {
    }

    protected TransferRecord(Parcel in) {
        this.type = in.readInt();
        this.orderId = in.readString();
        this.orderTime = in.readLong();
        this.amount = in.readString();
        this.status = in.readInt();
        this.inorout = in.readInt();
        this.typeName = in.readString();
    }

    public static final Parcelable.Creator<TransferRecord> CREATOR = new Parcelable.Creator<TransferRecord>() {
        @Override
        public TransferRecord createFromParcel(Parcel source) {
            return new TransferRecord(source);
        }

        @Override
        public TransferRecord[] newArray(int size) {
            return new TransferRecord[size];
        }
    };
}
