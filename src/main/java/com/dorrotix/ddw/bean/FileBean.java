/*
 * Describes one file by directory, name, MIME type and size in bytes, with a selection flag, and
 * can be sorted by name through the shared comparator. The object moves as a Parcel, written and
 * read in the order dir, name, mime, size, then selection.
 */
package com.dorrotix.ddw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * 文件数据格式
 **/

public class FileBean implements Parcelable {

    //文件类型,以mime表示
    private String mime;
    //文件路径
    private String dir;
    //文件名
    private String name;
    //文件大小（byte）
    private long size;
    //文件是否被选中
    private boolean isSelected;

    public static final Comparator<FileBean> comparator = new Comparator<FileBean>() {
        @Override
        public int compare(FileBean lValue, FileBean rValue) {
            // Uses String.compareTo, so ordering is by UTF-16 code units and case-sensitive:
            // "Z.txt" sorts before "a.txt".
            return lValue.name.compareTo(rValue.name);
        }
    };

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }

    public FileBean() {
    }

    /**
     * Leaves isSelected false; only the Parcel path restores a selection state.
     */
    public FileBean(String dir, String name, String mime, long size) {
        this.dir = dir;
        this.name = name;
        this.mime = mime;
        this.size = size;
    }

    public String getMime() {
        return mime;
    }


    @Override
    public String toString() {
        return "FileBean{" +
                "mime='" + mime + '\'' +
                ", dir='" + dir + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                '}';
    }


    protected FileBean(Parcel in) {
        this.dir = in.readString();
        this.name = in.readString();
        this.mime = in.readString();
        this.size = in.readLong();
        this.isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dir);
        parcel.writeString(name);
        parcel.writeString(mime);
        parcel.writeLong(size);
        // The selection flag is one byte, 1 for selected, and read back as true for any nonzero
        // byte.
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };
}
