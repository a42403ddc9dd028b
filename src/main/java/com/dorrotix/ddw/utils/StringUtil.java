package com.dorrotix.ddw.utils;

import com.quarinor.commons.util.StringUtils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNO(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }
}
