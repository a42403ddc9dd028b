/*
 * Holds a banner's action path and value from parsed data; only the path has a getter, while
 * toString prints both.
 */
package com.dorrotix.ddw.bean;

public class BannerActionBean {

    private String actionPath;
    private String actionValue;

    public String getActionPath() {
        return actionPath;
    }

    @Override
    public String toString() {
        return "BannerActionBean{" +
                "actionPath='" + actionPath + '\'' +
                ", actionValue='" + actionValue + '\'' +
                '}';
    }
}
