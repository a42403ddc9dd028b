package com.dorrotix.ddw.bean;

/**
 * The app version on offer: serial is compared with the installed one, minserial is the lowest
 * serial that may skip the update.
 */
public class AppVersionBean {
    private int serial;
    private String minserial;
    private String versionname;
    private String url;
    private long filesize;

    public int getSerial() {
        return serial;
    }

    public String getMinserial() {
        return minserial;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getUrl() {
        return url;
    }

    public long getFilesize() {
        return filesize;
    }
}
