/*
 * Pairs a display name with an integer value and can be passed through a Parcel. Equality and
 * hashCode look only at val, so two items with the same val and different names are equal, and
 * toString yields the name alone.
 */
package com.quarinor.commons.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 
 * @ClassName: PhiItem
 * @Description: 用于存储对象基本的属性，名称和Id值
 */
public class PhiItem implements Parcelable {
    private String name;
    private int val;
    
    /**
     * 构造实体类
     * 
     * @param name 名称
     * @param val id
     */
    public PhiItem(String name, int val) {
        this.name = name;
        this.val = val;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        PhiItem phiItem = (PhiItem) o;
        
        return val == phiItem.val;
        
    }
    
    @Override
    public int hashCode() {
        return val;
    }
    
    public String getName() {
        return name;
    }
    
    public int getVal() {
        return val;
    }
    
    @Override
    public int describeContents() {
        // Returns 0 since only a string and an int are written, no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written name first, then val; the Parcel constructor must read them in this
        // same order.
        dest.writeString(this.name);
        dest.writeInt(this.val);
    }
    
    /**
     * Leaves name null and val 0.
     */
    public PhiItem() {
    }
    
    protected PhiItem(Parcel in) {
        this.name = in.readString();
        this.val = in.readInt();
    }
    
    public static final Parcelable.Creator<PhiItem> CREATOR = new Parcelable.Creator<PhiItem>() {
        @Override
        public PhiItem createFromParcel(Parcel source) {
            return new PhiItem(source);
        }
        
        @Override
        public PhiItem[] newArray(int size) {
            return new PhiItem[size];
        }
    };
    
    @Override
    public String toString() {
        return name;
    }
}
