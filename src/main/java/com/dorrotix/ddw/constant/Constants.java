package com.dorrotix.ddw.constant;

public final class Constants {

	//sharedPreference对应的key
	public static String SHARED_PREFERENCES_NAME = "com.dorrotix_ddw_config";
	/**
	 * Keys stored in the SHARED_PREFERENCES_NAME preferences file. Renaming one loses values already
	 * saved under it.
	 */
	public static String TOKEN_STAMP = "token_stamp";
	public static String ISFIRST_RUN = "is_first_run";
	public static String HOME_DATA_STAMP = "home_data_stamp";
	public static String OPEN_ADV_STAMP = "open_adv_stamp";

	public static String ALIYUN_FEEDBACK_APPKEY = "YOUR_APP_KEY";
	public static String ALIYUN_FEEDBACK_APPSECRET = "YOUR_APP_SECRET";
}
