/*
 * Holds the shared string keys, the upload endpoint, the session timeout and the numeric limits
 * used across the analytics code. The class contains constants only.
 */
package com.brirovia.sh.adlayoutbi.constant;

public class AdLayoutBiConstant {

	// extra data to save
	public static final String IS_FIRST_USE_APP_KEY = "IsFirstUseApp";
	public static final String APP_KEY = "device_id";
	public static final String SESSION_ID_KEY = "session_id";
	public static final String FIRST_LAUNCH_KEY = "first_launch";
	public static final String FIRST_LAUNCH_SESSION_KEY = "first_launch_session";
	public static final String INSTALL_APP_KEY = "install_app";
	public static final String ALL_DATA_KEY = "all_data";

	public static final String TAG = "AdLayoutBi";

	public static final int SUBMIT_SUCCESS_CODE = 1;
	public static final String SUBMIT_DATA_URL = "https://bilog.example/ubl/logzip";
	/**
	 * This is ten minutes in milliseconds: 1000 * 60 * 10 = 600000. SessionServiceImpl.isOutdate
	 * treats a session at least this old as expired.
	 */
	public static final long SESSION_OUTDATE_TIME = 1000 * 60 * 10;

	/**
	 * These are the names of the manifest meta-data entries that GetDeviceInfo.getPublisherId
	 * reads for the SDK key and the channel.
	 */
	public static final String ADLAYOUTBI_KEY = "ADLAYOUTBI_KEY";
	public static final String ADLAYOUTBI_CHANNEL_KEY = "ADLAYOUTBI_CHANNEL";

	/**
	 * The values work out to 1024 * 10 = 10240 and 1024 * 50 = 51200.
	 */
	public static final int SEED_DATA_MAX_VALUE = 1024 * 10;
	public static final int NO_INTERT_MAX_VALUE = 1024 * 50;

	/**
	 * share preferences K,V
	 */
	public static final String PREFERENCES_NAME = "AdLayoutBi";

	public static final String SDK_VERSION = "1.0";

	public static final Integer SEND_SUCCESS = 0;
	public static final Integer SEND_FAILED = 1;
}
