/*
 * Gathers device, app and network facts into a DeviceInfoBean, and writes such a bean out as JSON
 * header fields. initDeviceInfo calls private helpers for the location, CPU name, access type and
 * country. It also calls getPublisherId for manifest meta-data and substitutes defaults where a
 * lookup fails. TransformObjectToJson then copies the bean's getters into a JSONObject.
 * SessionServiceImpl also calls getDeviceId and getPublisherId on their own. The static
 * mDeviceInfoBean field is neither read nor assigned in this class.
 */
package com.brirovia.sh.adlayoutbi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.brirovia.sh.adlayoutbi.bean.DeviceInfoBean;
import com.brirovia.sh.adlayoutbi.constant.AdLayoutBiConstant;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceInfo {
	public static DeviceInfoBean mDeviceInfoBean = null;

	/**
	 * The version argument is stored as the SDK version. A null context service for connectivity
	 * would throw from getAccessType, because that call sits outside every try block.
	 */
	public static DeviceInfoBean initDeviceInfo(Context context, String version) {
		DeviceInfoBean result = new DeviceInfoBean();
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				Log.w(AdLayoutBiConstant.TAG, "Analysis can't find IMEI.");
				// This returns from the whole method. Without a telephony service the bean is left
				// unfilled, not even the version is set, and the CPU, key, channel, access and
				// country steps below never run.
				return result;
			}

			result.setVersion(version);

			String deviceId = null;

			try {
				// Reading the id can throw SecurityException when the permission is missing. The
				// exception is logged and deviceId stays null.
				deviceId = tm.getDeviceId(); // 获得Device Id
			} catch (SecurityException e) {
				Log.e(AdLayoutBiConstant.TAG, e.toString());
			}

			// If we don't get a valid deviceId from the telephony device, then
			// use the wifi mac address
			if (deviceId == null) {
				try {
					WifiManager wifiMan = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiMan.getConnectionInfo();
					deviceId = wifiInfo.getMacAddress();
				} catch (Exception e) {
					Log.e(AdLayoutBiConstant.TAG, e.toString());
				}
			}

			if ((deviceId == null) || (deviceId.equals(""))) {
				// When both lookups yield nothing, a fixed all-zero id is stored, so the device id
				// field is never left empty on this path.
				deviceId = "000000000000000";
			}
			result.setDeviceId(deviceId);

			String packageName = context.getPackageName();
			result.setPackageName(packageName);

			// Get version of the app
			try {
				PackageInfo pinfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				result.setAppVersion(pinfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				// Missing package info stores "unknown" as the app version.
				result.setAppVersion("unknown");
			}
			result.setOsVersion(Build.VERSION.RELEASE);
			result.setDeviceModel(Build.MODEL);
			// Get language and timezone from the default locale
			Configuration config = context.getResources().getConfiguration();
			if (config != null && config.locale != null) {
				String language = config.locale.getLanguage();
				if (language == null || language.length() == 0) {
					language = "en";
				}
				result.setLanguage(language);
				// The calendar takes the device's default time zone; the locale does not choose
				// the zone. getRawOffset ignores daylight saving, and integer division truncates.
				// For example, +5:30 is 19800000 ms / 3600000 = 5.
				int timezone = 8;
				Calendar cal = Calendar.getInstance(config.locale);
				if (cal != null) {
					timezone = cal.getTimeZone().getRawOffset() / 3600000;
				}
				result.setTimezone(timezone);
			} else {
				// Without a configuration locale, the language is "default" and the zone is 8.
				result.setLanguage("default");
				result.setTimezone(8);
			}

			// Get DisplayMetrics
			try {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				// Height comes before width, so a screen 1920 pixels tall and 1080 wide gives
				// "1920*1080". Any failure stores "unknown".
				String resolution = String.valueOf(screenHeight) + "*"
						+ String.valueOf(screenWidth);
				result.setResolution(resolution);
			} catch (Exception e) {
				result.setResolution("unknown");
			}

			// Get carrier name (Network Operator Name)
			try {
				String carrier = tm.getNetworkOperatorName();
				result.setCarrier(carrier);
			} catch (Exception e) {
				// A failed carrier lookup stores an empty string.
				result.setCarrier("");
			}

			// Get location
			Location location = getLocation(context);
			if (location != null) {
				result.setLat(location.getLatitude());
				result.setLng(location.getLongitude());
			} else {
				// With no location, both coordinates are stored as 0.0.
				result.setLat(0.0);
				result.setLng(0.0);
			}

		} catch (Exception e) {
			// Any other exception in the block above is logged. The steps below still run on a
			// partly filled bean.
			Log.w(AdLayoutBiConstant.TAG, e.toString());
		}
		// Get the CPU Name
		String cpuName = getCpuName();
		if (cpuName != null && !cpuName.equals("")) {
			result.setCpuName(cpuName);
		}
		// A missing or empty SDK key stores "unknown", a missing channel stores an empty string,
		// and no active network stores an empty access value.
		String key = getPublisherId(AdLayoutBiConstant.ADLAYOUTBI_KEY, context);
		if (key == null || key.equals("")) {
			Log.e(AdLayoutBiConstant.TAG,
					"Error! Can't found ADLAYOUTBI_KEY meta.");
			key = "unknown";
		}
		result.setSdkKey(key);
		String channel = getPublisherId(
				AdLayoutBiConstant.ADLAYOUTBI_CHANNEL_KEY, context);
		if (channel == null) {
			channel = "";
			LogUtil.v("the channel is \" \" ");
		}
		result.setChannel(channel);

		String access = getAccessType(context);
		if (access == null) {
			access = "";
		}
		result.setAccess(access);

		// The country comes from the default locale, and an empty code becomes "unknown".
		String country = getLocalCountry();
		if (country == null || country.equals("")) {
			country = "unknown";
			LogUtil.v("the country is unknown.");
		}
		result.setCountry(country);
		return result;
	}

	/**
	 * Reads a manifest meta-data value by key from this app's own ApplicationInfo and returns its
	 * toString form, so an integer entry 42 comes back as "42". It returns null when the meta-data
	 * bundle, the key or the package is absent.
	 */
	public static String getPublisherId(String key, Context context) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				if (ai.metaData.containsKey(key)) {
					Object appId = ai.metaData.get(key);
					LogUtil.v("The " + key + " is " + appId.toString());
					return appId.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			return value;
		}
		return value;
	}

	private static String getLocalCountry() {
		Locale locale = Locale.getDefault();
		return locale.getCountry();
	}

	/**
	 * Returns the current location of the device. Returns null if we couldn't
	 * determine the current location.
	 */

	private static Location getLocation(Context context) {
		// Each provider is tried only if its permission is granted: GPS needs fine location and
		// the network provider needs coarse location. Both return the last known fix rather than a
		// fresh reading.
		try {
			LocationManager lm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location loc;

			// First, we try to get a high accuracy position from GPS, then
			// fall back to the network provider
			if (CheckPermission.checkPermission(context,
					"android.permission.ACCESS_FINE_LOCATION")) {
				loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				// If we got a last position we return it, otherwise, we try
				// Cell-ID
				if (loc != null)
					return loc;
			}
			if (CheckPermission.checkPermission(context,
					"android.permission.ACCESS_COARSE_LOCATION")) {
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (loc != null)
					return loc;
			}
			// This point is also reached when the permissions are granted but neither provider has
			// a fix, even though the message names only the permissions.
			Log.i(AdLayoutBiConstant.TAG,
					"Can't get location from GPS or Cell-id, lack ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
			return null;
		} catch (Exception ex) {
			Log.e(AdLayoutBiConstant.TAG, ex.getMessage());
			return null;
		}
	}

	/**
	 * Reads only the first line of /proc/cpuinfo and keeps the text after the first colon and its
	 * following whitespace. For example, "Processor\t: ARMv7 rev 1" gives "ARMv7 rev 1". An empty
	 * file, or a first line without a colon followed by whitespace, throws inside the try and
	 * yields null.
	 */
	private static String getCpuName() {
		String cpuName = "";
		String[] fields;
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(fr);
			cpuName = reader.readLine();
			reader.close();
			fields = cpuName.split(":\\s+", 2);
			cpuName = fields[1];
		} catch (Exception e) {
			Log.e(AdLayoutBiConstant.TAG,
					"Unable to obtain the name of the phone's CPU");
			cpuName = null;
		}
		return cpuName;
	}

	/**
	 * Returns "mobile" for a mobile connection and "WI-FI" for any other active network type, such
	 * as ethernet. It returns null when no network is active.
	 */
	private static String getAccessType(final Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "mobile";
			} else {
				return "WI-FI";
			}
		} else {
			return null;
		}
	}

	/**
	 * Unlike initDeviceInfo, this has no wifi or zero fallback. It returns null when there is no
	 * telephony service or the permission is denied, which makes
	 * SessionServiceImpl.createSessionID return false.
	 */
	public static String getDeviceId(Context context) {
		String result = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return result;
		}
		try {
			result = tm.getDeviceId();
			LogUtil.v("The deviceid is " + result);
		} catch (SecurityException e) {
			Log.e(AdLayoutBiConstant.TAG, e.toString());
		}
		return result;
	}

	/**
	 * The bean must be non-null, or the first getter throws. Both "sdk_version" and "version_code"
	 * take getVersion(). For String and other object getters, org.json put with a null value
	 * removes the key instead of storing null, so unset string fields are left out of the header.
	 */
	public static void TransformObjectToJson(final JSONObject object,
			final DeviceInfoBean bean) throws JSONException {
		object.put("os", "Android");
		object.put("cpu", bean.getCpuName());
		object.put("appkey", bean.getSdkKey());
		object.put("sdk_version", bean.getVersion());
		object.put("app_version", bean.getAppVersion());
		object.put("device_id", bean.getDeviceId());
		object.put("resolution", bean.getResolution());
		object.put("access", bean.getAccess());
		object.put("country", bean.getCountry());
		object.put("os_version", bean.getOsVersion());
		object.put("version_code", bean.getVersion());
		object.put("device_model", bean.getDeviceModel());
		object.put("timezone", bean.getTimezone());
		object.put("sdk_type", bean.getSdkType());
		object.put("carrier", bean.getCarrier());
		object.put("language", bean.getLanguage());
		object.put("channel", bean.getChannel());
		object.put("lat", bean.getLat());
		object.put("lng", bean.getLng());
	}
}
