package com.dorrotix.ddw.api;

/**
 * Holds the base addresses for each backend as test and production pairs, all in public static
 * mutable fields. Each getter reads useTest when it is called and returns the matching address, so
 * changing useTest affects later calls but not URLs already built from earlier ones. getMallUrl is
 * the exception and returns the production address whatever useTest is.
 */
public class ServerConfiger {
    /**
     * 使用测试地址优先
     */
    public static boolean useTest = false;

    /**
     * 测试地址
     */
    public static String SERVER_URL_TEST = "http://203.0.113.64/";
    /**
     * Each base address ends with a slash, so endpoint paths are meant to be appended directly
     * after it.
     */
    public static String SERVER_URL_PRODUCTION = "https://chain.example/";

    public static String SERVER_URL_PAY_TEST = "http://203.0.113.61:9255/";
    public static String SERVER_URL_PAY_PRODUCTION = "https://pay.example/";

    public static String SERVER_URL_DDW_TEST = "https://accounttest.example/";
    public static String SERVER_URL_DDW_PRODUCTION = "https://account.example/";

    public static String SERVER_URL_CHECKVERSION_TEST = "http://boxtest.example/";
    public static String SERVER_URL_CHECKVERSION = "https://box.example/";


    /**
     * The mall addresses already include a query string, so extra parameters have to be added with
     * "&", not "?".
     */
    public static String URL_MALL_TEST = "https://betashop.example/index.php?channel_type=ddw";
    public static String URL_MALL_PRODUCTION = "https://shop.example?channel_type=ddw";

    /**
     * Unlike the entries above, these are complete endpoint URLs, not bases, and they sit on the
     * same hosts as the check-version pair.
     */
    public static String IS_HOLIDAY ="https://box.example/public/appVersion/isHoliday";
    public static String IS_HOLIDAY_TEST ="http://boxtest.example/public/appVersion/isHoliday";

    public static String getServerUrl() {
        return useTest ? SERVER_URL_TEST : SERVER_URL_PRODUCTION;
    }

    public static String getPayServerUrl() {
        return useTest ? SERVER_URL_PAY_TEST : SERVER_URL_PAY_PRODUCTION;
    }

    public static String getDdwServerUrl() {
        return useTest ? SERVER_URL_DDW_TEST : SERVER_URL_DDW_PRODUCTION;
    }

    public static String getServerCheckAppVersionUrl() {
        return useTest ? SERVER_URL_CHECKVERSION_TEST : SERVER_URL_CHECKVERSION;
    }

    public static String getMallUrl() {
        // useTest is not consulted here, so this always returns URL_MALL_PRODUCTION.
        return URL_MALL_PRODUCTION;
    }
    public static String getIsHoliday(){
        return useTest?IS_HOLIDAY_TEST:IS_HOLIDAY;
    }

}
