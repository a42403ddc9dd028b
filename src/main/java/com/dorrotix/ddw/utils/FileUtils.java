/*
 * Helpers for browsing and describing files: a shared comparator and filters for directory
 * listings, MIME type lookup, readable sizes, finding a storage volume by removability, and
 * deletion by rename. getContentType chains getMimeType, which asks Android's MimeTypeMap using
 * getExtension's result, with getMimeByFileEnd as a suffix table for names the system map does not
 * know. formatSize relies on formatDouble for its two-decimal text.
 */
package com.dorrotix.ddw.utils;

import android.content.Context;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Locale;

public class FileUtils {

    /**
     * Orders files by name ignoring case, comparing lower-cased copies made with the default
     * locale; names differing only in case compare as 0.
     */
    public static Comparator<File> sComparator = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            return f1.getName().toLowerCase().compareTo(
                    f2.getName().toLowerCase());
        }
    };

    /**
     * Accepts only regular files whose names do not start with a dot, so hidden files and all
     * directories are dropped.
     */
    public static FileFilter sFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            final String fileName = file.getName();
            if (file.isFile() && !fileName.startsWith(".")) {
                return true;
            }
            return false;
        }

    };

    /**
     * Counterpart of sFileFilter: accepts only directories that are not dot-prefixed.
     */
    public static FileFilter sDirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            final String fileName = file.getName();
            if (file.isDirectory() && !fileName.startsWith(".")) {
                return true;
            }
            return false;
        }

    };

    /**
     * Returns the last dot and everything after it, e.g. "a.tar.gz" gives ".gz", "README" gives ""
     * and null gives null.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }

        int dot = fileName.lastIndexOf(".");
        return dot >= 0 ? fileName.substring(dot) : "";
    }

    /**
     * Strips the leading dot before asking MimeTypeMap, which can return null for an unknown
     * extension; names with no dot get application/octet-stream directly. The file must not be
     * null, since its name is read without a check.
     */
    public static String getMimeType(File file) {

        String extension = getExtension(file.getName());
        extension = extension.toLowerCase();
        if (extension.length() > 0)
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension.substring(1));
        return "application/octet-stream";
    }

    public static int wxCacheNumber = 0;

    /**
     * Returns the path of the first volume whose removable flag equals wantRemovable. Returns null
     * when none matches or any reflective step fails.
     */
    public static String getStoragePath(Context mContext, boolean wantRemovable) {

        StorageManager mStorageManager = (StorageManager) mContext
                .getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            // StorageVolume is hidden API, so the volume list is read via reflection
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod(
                    "getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable
                        .invoke(storageVolumeElement);
                // Volumes are checked in the order getVolumeList returns them, so the first match
                // wins when several share the same flag.
                if (wantRemovable == removable) {

                    return path;
                }

            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Picks the unit by thresholds: below 1024 is B, up to 1024^2 is K, up to 1024^3 is M, up to
     * 1024 GiB is G, else T. Boundaries fall to the smaller unit, e.g. exactly 1048576 gives
     * "1024.00 K" and 1536 gives "1.50 K".
     */
    public static String formatSize(long fileLength) {
        StringBuilder sb = new StringBuilder();
        if (fileLength < 1024) {
            sb.append(formatDouble(fileLength, 1)).append(" B");
        } else if (fileLength <= 1024 * 1024) {
            sb.append(formatDouble(fileLength, 1024)).append(" K");
        } else if (fileLength <= 1024 * 1024 * 1024) {
            sb.append(formatDouble(fileLength, 1024 * 1024)).append(" M");
        } else if (fileLength / (1024 * 1024 * 1024) <= 1024) {
            sb.append(formatDouble(fileLength, 1024 * 1024 * 1024))
                    .append(" G");
        } else {
            // Whole gigabytes are taken first by integer division and then divided by 1024, so
            // fractions of a gigabyte are dropped; 2^41 bytes gives 2048 / 1024 = "2.00 T".
            sb.append(formatDouble(fileLength / (1024 * 1024 * 1024), 1024))
                    .append(" T");
        }

        return sb.toString();
    }

    /**
     * Uses the default locale, so the decimal separator may be a comma, e.g. 1536 / 1024 prints
     * "1.50" or "1,50".
     */
    public static String formatDouble(long value, int divisor) {
        return String.format(Locale.getDefault(), "%.2f", value * 1.0 / divisor);
    }

    public static String getContentType(File file) {
        String contentType = getMimeType(file);

        // Falls back to the suffix table only when MimeTypeMap has no answer; dot-less names never
        // reach it because getMimeType already returned application/octet-stream for them.
        if (contentType == null || TextUtils.isEmpty(contentType)
                || contentType.equals("unknowntype")) {
            contentType = getMimeByFileEnd(file.getName());
        }
        return contentType;
    }

    /**
     * Tests suffixes in the order written, most without a leading dot, and the first hit wins;
     * e.g. "clip.mts" matches "mts" before "ts" is tried, while "song.rmvb" skips "rm" since it
     * does not end with it. Empty or dot-less names give "unknowntype", and an unmatched suffix
     * gives "unknow".
     */
    public static String getMimeByFileEnd(String fileName) {
        String contentType = "";
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
            contentType = "unknowntype";
        } else if (fileName.endsWith("mpeg4"))
            contentType = "video/mp4";
        else if (fileName.endsWith("mpeg"))
            contentType = "video/mpeg";
        else if (fileName.endsWith("f4v"))
            contentType = "video/x-f4v";
        else if (fileName.endsWith("asf"))
            contentType = "video/x-ms-asf";
        else if (fileName.endsWith("asx"))
            contentType = "video/x-ms-asf";
        else if (fileName.endsWith("rm"))
            contentType = "audio/x-pn-realaudio";
        else if (fileName.endsWith("rmvb"))
            contentType = "audio/x-pn-realaudio";
        else if (fileName.endsWith("mov"))
            contentType = "video/quicktime";
        else if (fileName.endsWith("m4v"))
            contentType = "video/x-m4v";
        else if (fileName.endsWith("mod"))
            contentType = "audio/x-mod";
        else if (fileName.endsWith("ogg"))
            contentType = "audio/ogg";
        else if (fileName.endsWith("mid") || fileName.endsWith("midi"))
            contentType = "audio/midi";
        else if (fileName.endsWith("ra") || fileName.endsWith("ram"))
            contentType = "audio/x-pn-realaudio";
        else if (fileName.endsWith("vqf") || fileName.endsWith("vql"))
            contentType = "audio/x-twinvq";
        else if (fileName.endsWith("m4a"))
            contentType = "audio/mp4a-latm";
        else if (fileName.endsWith("mp2"))
            contentType = "audio/x-mpeg";
        else if (fileName.endsWith("au"))
            contentType = "audio/basic";
        else if (fileName.endsWith("mpa"))
            contentType = "audio/mpeg";
        else if (fileName.endsWith("tsi"))
            contentType = "audio/tsp-audio";
        else if (fileName.endsWith("avs"))
            contentType = "video/avs-video";
        else if (fileName.endsWith("avs"))
            contentType = "video/avs-video";
        else if (fileName.endsWith("dv"))
            contentType = "video/x-dv";
        else if (fileName.endsWith(".flv"))
            contentType = " video/x-flv";

        else if (fileName.endsWith("dpg"))
            contentType = "application/vnd.dpgraph";
        else if (fileName.endsWith("mpc"))
            contentType = "application/x-project";
        else if (fileName.endsWith("mts"))
            contentType = "application/metastream";
        else if (fileName.endsWith("mts"))
            contentType = "application/metastream";
        else if (fileName.endsWith("ogg"))
            contentType = "application/ogg";
        else if (fileName.endsWith("ape"))
            contentType = "audio/ape";
        else if (fileName.endsWith("ac3"))
            contentType = "audio/x-wav";
        else if (fileName.endsWith("vob"))
            contentType = "video/x-ms-vob";
        else if (fileName.endsWith("swf"))
            contentType = "application/x-shockwave-flash";
        else if (fileName.endsWith("mka") || fileName.endsWith("ofr")
                || fileName.endsWith("tta") || fileName.endsWith("dts")
                || fileName.endsWith("m4r") || fileName.endsWith("nsv")
                || fileName.endsWith("amv") || fileName.endsWith("trp")
                || fileName.endsWith("cda") || fileName.endsWith("ogm")
                || fileName.endsWith("tp") || fileName.endsWith("ifo"))
            contentType = "unknow";
        else if (fileName.endsWith("f4v"))
            contentType = "video/x-f4v";
        else if (fileName.endsWith("ts"))
            contentType = "video/MP2T";
        else if (fileName.endsWith("dat"))
            contentType = "application/octet-stream";
        else if (fileName.endsWith(".heic"))
            contentType = "image/heic";
        else
            contentType = "unknow";

        return contentType;
    }

    /**
     * Returns true only when the renamed file is removed; a missing path gives false. If renameTo
     * fails, the temporary name does not exist, so delete returns false and the original file
     * stays.
     */
    public static boolean deleteFileSafely(String filePath) {
        boolean isSuccess = false;
        File file = new File(filePath);
        if (file.exists() && file != null) {
            // rename before deleting so the original path is freed at once
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
            File to = new File(tmpPath);
            file.renameTo(to);
            isSuccess = to.delete();
        }
        return isSuccess;
    }
}
