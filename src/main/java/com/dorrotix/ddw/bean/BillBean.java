/*
 * Models one bill filled from parsed JSON and turns its raw fields into display values: money
 * strings rounded to two places, dates formatted through DateUtil, and Chinese status labels from
 * paystatus. Two bills are equal when their bid matches, whatever their other fields. A bill
 * travels as a Parcel, written and read back field by field in one fixed order.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrotix.ddw.interf.IChooseAble;
import com.quarinor.commons.util.DateUtil;
import com.quarinor.commons.util.DecimalUtil;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * 账单类
 */
public class BillBean implements IChooseAble {

    /**
     * 账单
     * <p>
     * bid : name:zx5:1
     * billname : 硬件账单
     * currstatus : 0
     * devicecount : 6
     * <p>
     * discount : 1.0
     * paystatus : 3
     * <p>
     * period : 5
     * devicetype : zx5
     * cyclemoneytotal : 1000.0
     * cyclemoneypayed : 5.0
     * <p>
     * stoptime : 1510329403000
     * starttime : 1495690428000
     */

    private int period;
    private double discount;
    private double unitprice;
    private String devicetype;

    private String bid;
    private String billname;
    private int currstatus;
    private int devicecount;
    private int paystatus;
    /**
     * Money amounts are kept as strings and only turned into numbers by the getters below.
     */
    private String cyclemoneytotal;
    private String cyclemoneypayed;
    private String cycleuuid;
    private int remainingdays;

    private long cyclestarttime;
    private long cyclestoptime;
    private long stoptime;
    private long starttime;
    private String billremark;
    //预缴款
    private int prepayment;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BillBean billBean = (BillBean) o;
        // Identity rests on bid alone, so two copies with the same bid but different amounts or
        // status compare equal; hashCode uses the same field to stay consistent.
        return Objects.equals(bid, billBean.bid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bid);
    }

    public String getBid() {
        return bid;
    }

    public String getBillname() {
        return billname;
    }

    public int getDevicecount() {
        return devicecount;
    }

    /**
     * 是否使用离线授权（大于等于500台用离线授权）
     */
    public boolean useOffLine() {
        // The cut-off is inclusive: 499 devices gives false, 500 gives true.
        return devicecount >= 500;
    }

    public String getCyclemoneytotalStr2() {
        return DecimalUtil.round(cyclemoneytotal, 2);
    }

    public String getCyclemoneypayedStr2() {
        return DecimalUtil.round(cyclemoneypayed, 2);
    }

    /**
     * Remaining amount is total minus paid in exact BigDecimal arithmetic; for values that reach
     * BigDecimal as 1000.0 and 5.0 the result is 995.0. A paid amount above the total gives a
     * negative result.
     */
    public BigDecimal getCyclemoneyRest() {
        BigDecimal total = new BigDecimal(DecimalUtil.getValidStr(cyclemoneytotal));
        BigDecimal paid = new BigDecimal(DecimalUtil.getValidStr(cyclemoneypayed));
        return total.subtract(paid);
    }

    public String getCyclemoneyRestStr2() {
        // Rounds half up to two places, so 995.0 becomes 995.00 and 12.345 becomes 12.35.
        return getCyclemoneyRest().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public String getCycleuuid() {
        return cycleuuid;
    }

    public long getCyclestarttime() {
        return cyclestarttime;
    }

    public String getCyclestarttimeStr2() {
        return DateUtil.getDateStr2(cyclestarttime);
    }

    public long getCyclestoptime() {
        return cyclestoptime;
    }

    public String getCyclestoptimeStr() {
        return DateUtil.getDateStr4(cyclestoptime);
    }

    public String getCyclestoptimeStr2() {
        return DateUtil.getDateStr2(cyclestoptime);
    }

    public String getStarttimeStr2() {
        return DateUtil.getDateStr2(starttime);
    }

    @Override
    public String getDisplayStr() {
        return billname;
    }

    /**
     * 是否已结清
     */
    public boolean isPayClean() {
        // Code 3 is the settled state, matching the settled label that getStatusStr gives it.
        return 3 == paystatus;
    }

    public boolean isPayEnable() {
        // Payment is open only for codes 1 and 2; code 0 shares the unpaid label with 1 yet
        // returns false here, as does 3.
        return 2 == paystatus || 1 == paystatus;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public String getStatusStr() {
        String status;
        // Codes 0 and 1 and any unknown code give the unpaid label, 2 the partly-paid label and 3
        // the settled label.
        switch (paystatus) {
            case 0:
            case 1:
                status = "未缴费";
                break;
            case 2:
                status = "未缴清";
                break;
            case 3:
                status = "已缴清";
                break;
            default:
                status = "未缴费";
        }
        return status;
    }

    public int getPeriod() {
        return period;
    }

    public double getUnitprice() {
        return unitprice;
    }

    public String getDevicetype() {
        return devicetype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since values are read back
        // by position; a new field must be added at the same place in both.
        dest.writeInt(this.period);
        dest.writeDouble(this.discount);
        dest.writeDouble(this.unitprice);
        dest.writeString(this.devicetype);
        dest.writeString(this.bid);
        dest.writeString(this.billname);
        dest.writeInt(this.currstatus);
        dest.writeInt(this.devicecount);
        dest.writeInt(this.paystatus);
        dest.writeString(this.cyclemoneytotal);
        dest.writeString(this.cyclemoneypayed);
        dest.writeString(this.cycleuuid);
        dest.writeInt(this.remainingdays);
        dest.writeLong(this.cyclestarttime);
        dest.writeLong(this.cyclestoptime);
        dest.writeLong(this.stoptime);
        dest.writeLong(this.starttime);
        dest.writeString(this.billremark);
        dest.writeInt(this.prepayment);
    }

    public BillBean() {
    }

    protected BillBean(Parcel in) {
        this.period = in.readInt();
        this.discount = in.readDouble();
        this.unitprice = in.readDouble();
        this.devicetype = in.readString();
        this.bid = in.readString();
        this.billname = in.readString();
        this.currstatus = in.readInt();
        this.devicecount = in.readInt();
        this.paystatus = in.readInt();
        this.cyclemoneytotal = in.readString();
        this.cyclemoneypayed = in.readString();
        this.cycleuuid = in.readString();
        this.remainingdays = in.readInt();
        this.cyclestarttime = in.readLong();
        this.cyclestoptime = in.readLong();
        this.stoptime = in.readLong();
        this.starttime = in.readLong();
        this.billremark = in.readString();
        this.prepayment = in.readInt();
    }

    /**
     * Lets Android rebuild BillBean objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<BillBean> CREATOR = new Parcelable.Creator<BillBean>() {
        @Override
        public BillBean createFromParcel(Parcel source) {
            return new BillBean(source);
        }

        @Override
        public BillBean[] newArray(int size) {
            return new BillBean[size];
        }
    };
}
