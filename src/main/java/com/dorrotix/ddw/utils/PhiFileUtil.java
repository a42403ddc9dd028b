/*
 * Lists a directory's entries as FileBean items and sorts MIME types into icon categories. getDirs
 * types each file through FileUtils.getContentType or, for names ending in 3gpp, straight through
 * FileUtils.getMimeByFileEnd; getFileIconByMime then maps such a type to a category number using
 * the is*File helpers.
 */
package com.dorrotix.ddw.utils;

import android.text.TextUtils;

import com.dorrotix.ddw.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhiFileUtil {
    /**
     * Returns sorted non-hidden folders first, then, unless chooseDir is set, sorted non-hidden
     * files; entries whose length() is 0 are left out. A missing or unlistable path gives an empty
     * list.
     */
    public static List<FileBean> getDirs(String path, boolean chooseDir) {
        ArrayList<FileBean> folderList = new ArrayList<>();
        ArrayList<FileBean> fileList = new ArrayList<>();
        List<FileBean> fileDirs = new ArrayList<>();
        File file = new File(path);
        if(file.exists()) {
            File[] files = file.listFiles();
            if(files != null) {
                for (File f : files) {
                    if (f.isDirectory() && !f.getName().startsWith(".")) {
                        String mime = "";
                        // Folders carry an empty MIME string.
                        if (f.length() != 0) {
                            folderList.add(new FileBean(f.getAbsolutePath(), f.getName(), mime, f.length()));
                        }
                    } else {
                        String mime;
                        if (!chooseDir && !f.getName().startsWith(".")) {
                            if(f.getName().endsWith("3gpp")){
                                mime = FileUtils.getMimeByFileEnd(f.getName());
                            }
                            else {
                                mime = FileUtils.getContentType(f);
                            }
                            if (f.length() != 0) {
                                fileList.add(new FileBean(f.getAbsolutePath(), f.getName(), mime, f.length()));
                            }
                        }
                    }
                }
                Collections.sort(folderList, FileBean.comparator);
                if (!chooseDir) {
                    Collections.sort(fileList, FileBean.comparator);
                }
                fileDirs.addAll(folderList);
                if (!chooseDir) {
                    fileDirs.addAll(fileList);
                }
            }
        }
        return fileDirs;
    }

     /**
     * 0为图片，1为音乐，2为excel，3为PPT，4为PDF，5为WORD，6为视频，7为压缩包，8为TXT，9为其他文件
     * @param mime
     * @return
     */
    public static int getFileIconByMime(String mime){
        // Checks run in order and the first hit wins, so "application/ogg" gives 1 through
        // isAudioFile; "text/plain; charset=utf-8" still gives 8 because contains is used; the
        // "unknow" string from getMimeByFileEnd matches nothing and stays 9.
        int fileType=9;
        if(TextUtils.isEmpty(mime) || mime.equals("unknowntype") ){
            return fileType;
        }
        if(isImgFile(mime)){
            fileType=0;
        }
        else if(isAudioFile(mime)){
            fileType=1;
        }
        else if(mime.equals("text/xml") || mime.equals("application/vnd.ms-excel") || mime.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")){
            fileType=2;
        }
        else if(mime.equals("application/vnd.ms-powerpoint") || mime.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")){
            fileType=3;
        }
        else if(mime.equals("application/pdf")){
            fileType=4;
        }
        else if(mime.equals("application/msword") || mime.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")){
            fileType=5;
        }
        else if(isVideoFile(mime)){
            fileType=6;
        }
        //处理压缩文件
        else if(mime.contains("application/rar") || mime.contains("application/zip")){
            fileType=7;
        }
        else if(mime.contains("text/plain")){
            fileType=8;
        }
        return fileType;
    }

    public static boolean isImgFile(String mime){
        // Each listed equality is also caught by contains("image/"), so any type containing image/
        // counts.
        return mime.equals("image/png") || mime.equals("image/jpeg")||mime.contains("image/")
                ||mime.equals("image/gif")||mime.contains("image/");
    }
    public static boolean isVideoFile(String mime){
        // Besides any video/ type, counts the two application types that getMimeByFileEnd assigns
        // to dpg and mts names.
        return mime.contains("video/") || mime.equals("application/vnd.dpgraph")  || mime.equals("application/metastream");
    }
    public static boolean isAudioFile(String mime){
        // Besides any audio/ type, counts application/ogg and application/x-project, the latter
        // being what getMimeByFileEnd gives mpc names.
        return mime.contains("audio/") || mime.equals("application/ogg") || mime.equals("application/x-project");
    }
}
