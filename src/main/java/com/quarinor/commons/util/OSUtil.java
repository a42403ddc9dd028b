/*
 * Tells which vendor ROM the device runs by checking for marker keys in the properties loaded by
 * BuildProperties. The checks are tried in a fixed order, EMUI, then MIUI, then Flyme, and the
 * first family with any matching key wins. If loading the properties throws IOException, the
 * result stays OTHER.
 */
package com.quarinor.commons.util;

import android.text.TextUtils;

import java.io.IOException;

/**
 * 确定当前系统属于MIUI、Flyme或者其他的方法
 */
public class OSUtil
{
    public static ROM_TYPE getRomType() {
        ROM_TYPE rtn = ROM_TYPE.OTHER;
        try {
            BuildProperties prop = BuildProperties.newInstance();
            // Because EMUI is tested first, a device that has both EMUI and MIUI keys is reported
            // as EMUI.
            if (prop.containsKey(KEY_EMUI_VERSION_CODE) || prop.containsKey(KEY_EMUI_API_LEVEL)) {
                rtn = ROM_TYPE.EMUI;
            } else if (prop.containsKey(KEY_MIUI_VERSION_CODE) || prop.containsKey(KEY_MIUI_VERSION_NAME)
                    || prop.containsKey(KEY_MIUI_INTERNAL_STORAGE)) {
                rtn = ROM_TYPE.MIUI;
            } else if (prop.containsKey(KEY_MEIZU_VERSION) || prop.containsKey(KEY_FLYME_ID)
                    || prop.containsKey(KEY_FLYME_PUBLISHED)) {
                rtn = ROM_TYPE.FLYME;
            } else if (prop.containsKey(KEY_DISPLAY)) {
                String romName = prop.getProperty(KEY_DISPLAY);
                if (!TextUtils.isEmpty(romName) && romName.contains("Flyme")) {
                    rtn = ROM_TYPE.FLYME;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rtn;
    }

    public enum ROM_TYPE
    {
        MIUI, FLYME, EMUI, OTHER
    }

    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_MEIZU_VERSION = "persist.sys.use.flyme.icon";
    private static final String KEY_FLYME_ID = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_PUBLISHED = "ro.flyme.published";
    private static final String KEY_DISPLAY = "ro.build.display.id";
}
