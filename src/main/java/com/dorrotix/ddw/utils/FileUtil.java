/*
 * Holds fixed paths under the external storage root for photos and APK files, and resolves the
 * app's own external files directory.
 */
package com.dorrotix.ddw.utils;

import android.content.Context;
import android.os.Environment;

public class FileUtil {

    private static FileUtil instance = null;
    public static String phototPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rry";
    public static String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rry/";

    public static String getAppPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

}
