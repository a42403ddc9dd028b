/*
 * Holds one image url in file, filled when parsed and read through getFile.
 */
package com.dorrotix.ddw.bean;

/**
 * 包含图片url的实体
 **/

public class ImageBean {
    String file;

    public String getFile() {
        return file;
    }
}
