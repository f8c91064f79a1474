/*
 * Records analytics events and uploads them in batches. Each recorder turns an event into a JSON
 * object and appends it to a JSON array cached in the "AdLayoutBi" SharedPreferences under
 * "all_data". When the serialized array grows past SEED_DATA_MAX_VALUE bytes, or when sendFinish
 * or sendImmediately is called, the whole array is posted through SendForSizeRunnable. A
 * successful upload empties the cache, and a failed one writes the array back. One singleton holds
 * static context, session service and session state, and most paths hold the mObject lock around
 * each read-append-write of the cache. getInstance must run before anything else, because every
 * other member reads the static mContext it sets.
 */
package com.brirovia.sh.adlayoutbi.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirovia.sh.adlayoutbi.bean.ActivityBean;
import com.brirovia.sh.adlayoutbi.bean.BaseBean;
import com.brirovia.sh.adlayoutbi.bean.FirstLaunchBean;
import com.brirovia.sh.adlayoutbi.bean.InstallBean;
import com.brirovia.sh.adlayoutbi.bean.SessionBean;
import com.brirovia.sh.adlayoutbi.constant.AdLayoutBiConstant;
import com.brirovia.sh.adlayoutbi.service.SessionServiceImpl;
import com.brirovia.sh.adlayoutbi.util.AppUtil;
import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;
import com.brirovia.sh.adlayoutbi.util.LogUtil;
import com.brirovia.sh.adlayoutbi.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiEvent {
	
	/**
	 * Static, so all callers share it: getInstance replaces mContext on every call, and clear()
	 * drops the instance and context.
	 */
	private static Context mContext = null;
	private static BiEvent mBiEvent = null;
	private static SessionServiceImpl mSessionService = null;
	/**
	 * Field initializers run inside the constructor, after getInstance has already stored
	 * mContext, so the bean gets the context passed to the first getInstance call.
	 */
	private BaseBean mFirstLaunchBean = new FirstLaunchBean(mContext);
	private BaseBean mActivityBean;
	/**
	 * Lock object for every read-append-write of the cached "all_data" array; without it two
	 * recorders could each read the same array and the later write would drop the other's event.
	 */
	public Object mObject;
	/**
	 * Current session's bean, built by sessionAction, returned by getSessionBean and cleared by
	 * exit(); static, so it survives clear().
	 */
	private static SessionBean sessionBean;


	/**
	 * Returns the single instance, creating it on first use; the context argument always replaces
	 * the stored one, even when the instance already exists.
	 */
	public static BiEvent getInstance(Context context) {
		mContext = context;
		if (mBiEvent == null) {
			mBiEvent = new BiEvent();
		}
		return mBiEvent;
	}

	private BiEvent() {
		// Created only once per process: clear() does not reset mSessionService, so a later
		// instance reuses the same session service and its session id.
		if (mSessionService == null) {
			mSessionService = new SessionServiceImpl(mContext);
		}
		mObject = new Object();
	}

	/**
	 * Only the instance and context are dropped; mSessionService and sessionBean stay, so session
	 * state carries over to the next getInstance.
	 */
	public static void clear() {
		mBiEvent = null;
		mContext = null;
	}

	/**
	 * rest key values
	 */
	public void restKeyValue() {
		// Drops the current session id and bean before the flags are reset, so the next
		// sessionAction starts a new session and the next firstLaunchAction records again.
		exit();
		synchronized (mObject) {
			SharedPreferences mPreferences = mContext.getSharedPreferences("AdLayoutBi",
					android.content.Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean("first_launch", true);
			editor.putBoolean("first_launch_session", true);
			editor.commit();
		}
	}

	/***************************************************************************
	 * INSTALL
	 **************************************************************************/
	/**
	 * Software installation statistics.
	 * 
	 * @param context
	 *            Application context.
	 * @param cuDate
	 *            The installation date.
	 */

	protected void installAction(Context context, Date cuDate) {
		BaseBean installBean = null;
		try {
			// With default true, the first call on a fresh install finds the key absent, writes
			// false and returns true; every later call reads false and returns false, so the
			// install event is recorded once.
			boolean isInstallState = isHaveChange(context, "install_app",
					false, true);
			if (isInstallState) {
				installBean = new InstallBean(context, cuDate);
				// Device info is a shared static filled by whichever recorder needs it first;
				// later callers reuse it whatever argument they would have passed.
				if(GetDeviceInfo.mDeviceInfoBean==null){
					GetDeviceInfo.mDeviceInfoBean = GetDeviceInfo.initDeviceInfo(context,"2.0");
				}
				LogUtil.i("the app is be installed");
				installBean.setDeviceInfoBean(GetDeviceInfo.mDeviceInfoBean);
				String installStr = installBean.getJsonData();
				if (installStr != null) {

					JSONObject jsonObject = new JSONObject(installStr);
					JSONArray arr = readDataFromPreferences(context);
					if (arr != null) {

						arr.put(jsonObject);
						// Serialized size in platform-default bytes decides the path: above
						// SEED_DATA_MAX_VALUE the whole cache plus this event is uploaded,
						// otherwise it is only saved.
						if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {
							SendForSizeRunnable sentThread = new SendForSizeRunnable(
									context, arr);
							// run() is called directly rather than on a new Thread, so the network
							// request happens on the calling thread before this method returns.
							sentThread.run();
						} else {
							writeDataToPreferences(context, arr);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("Statistics installation information is wrong."
					+ e.getMessage());
		}

	}

	/**
	 * Reads a boolean flag and, if it is set, overwrites it with a new value.
	 * 
	 * @param context
	 *            Application context.
	 * @param key
	 *            To update the key.
	 * @param bSetValue
	 *            The new value of the key to be updated.
	 * @param bDefValue
	 *            The default value of the key to be updated.
	 * @return <code>true</code> if the flag was set and the new value was committed
	 */
	protected boolean isHaveChange(Context context, String key,
			boolean bSetValue, boolean bDefValue) {
		// Example: key absent, bDefValue true, so b is true, false is written and true is
		// returned; key already false, so nothing is written and false is returned. It also
		// returns false when commit() fails.
		SharedPreferences mPreferences = context.getSharedPreferences(
				"AdLayoutBi", android.content.Context.MODE_PRIVATE);
		boolean b = mPreferences.getBoolean(key, bDefValue);
		boolean commit = false;
		if (b) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean(key, bSetValue);
			commit = editor.commit();
		}
		return commit;
	}

	/***************************************************************************
	 * FIRSTLAUNCH
	 **************************************************************************/
	/**
	 * Count of FirstLaunch events.
	 * 
	 */
	protected void firstLaunchAction(Context context, String sessionID,
			Date terminateDate) {
		try {
			// The flag flips before the event is built, so if building or saving then fails the
			// first launch is not retried.
			boolean bIsFirstLaunch = isHaveChange(context, "first_launch",
					false, true); // if it is first launch, return true else return false
			if (mFirstLaunchBean != null && bIsFirstLaunch) {
				mFirstLaunchBean.setSessionId(sessionID);
				mFirstLaunchBean.setTerminateDate(terminateDate);
				if(GetDeviceInfo.mDeviceInfoBean==null){
					GetDeviceInfo.mDeviceInfoBean = GetDeviceInfo.initDeviceInfo(context,"2.0");
				}
				mFirstLaunchBean.setDeviceInfoBean(GetDeviceInfo.mDeviceInfoBean);
				String firstLaunchStr = mFirstLaunchBean.getJsonData();
				if (null != firstLaunchStr) {
					// The JSON is parsed before the cache is touched, so malformed bean output
					// throws and is logged without changing the stored array.
					synchronized (mObject) {
						JSONObject jsonObject = new JSONObject(firstLaunchStr);
						JSONArray arr = readDataFromPreferences(context);
						if (arr != null) {
							arr.put(jsonObject);

							if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {
								SendForSizeRunnable sentThread = new SendForSizeRunnable(
										context, arr);
								sentThread.run();
							} else {
								writeDataToPreferences(context, arr);
							}

							LogUtil
									.v("The firstlaunch information has been recorded.");

						}

					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("The firstlaunch error message is " + e.getMessage());
		}
	}

	/***************************************************************************
	 * everyActivity
	 **************************************************************************/
	/**
	 * Switch statistics for each interface.
	 * 
	 * @param mActivityBean
	 *            Activity switch statistics.
	 */
	protected void everyActivityAction(Context context, ActivityBean mActivityBean, String sessionID) {

		// The terminate date is stamped here, at the moment of recording, rather than taken from
		// the caller.
		if (null != mActivityBean) {
			try {
				mActivityBean.setSessionId(sessionID);
				Date terminateDate = new Date();
				mActivityBean.setTerminateDate(terminateDate);
				String activityStr = mActivityBean.getJsonData();
				if (null != activityStr) {
					synchronized (mObject) {

						JSONObject jsonObject = new JSONObject(activityStr);
						JSONArray arr = readDataFromPreferences(context);
						if (arr != null) {
							arr.put(jsonObject);
							LogUtil
									.v("The everyActivity information has been recorded.");

							// Same size rule as the other recorders: an oversized array goes to
							// the uploader, which saves it back on failure.
							if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {

								SendForSizeRunnable sentThread = new SendForSizeRunnable(
										context, arr);
								sentThread.run();
							} else {
								writeDataToPreferences(context, arr);
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtil.e("The everyActivity error message is "
						+ e.getMessage());
			}
		}
	}

	/***************************************************************************
	 * SESSION
	 **************************************************************************/
	/**
	 * Count of Session events.
	 * 
	 */
	protected boolean sessionAction(Context context) {

		// A new session is started when there is no current id or the current one is outdated;
		// otherwise the existing session and bean are kept.
		if (mSessionService != null) {
			boolean isOutDate = false;
			if (mSessionService.getCurrentSessionID() != null) {
				isOutDate = mSessionService.isOutdate();
			}
			if (isOutDate
					|| null == mSessionService.getCurrentSessionID()) {
				// Only a failed id creation returns false; every other path, including a null
				// mSessionService, returns true.
				if (!mSessionService.createSessionID(context)) {
					LogUtil
							.i("The session id is empty, return directly.");
					return false;
				}
				// The bean is only built and held here; it reaches the cache through
				// writeSessionDataToPreferences or sendFinish.
				sessionBean = new SessionBean(context);
				sessionBean.setSessionId(mSessionService
						.getCurrentSessionID());
				if(GetDeviceInfo.mDeviceInfoBean==null){
					GetDeviceInfo.mDeviceInfoBean = GetDeviceInfo.initDeviceInfo(context,"1.0");
				}
				sessionBean.setDeviceInfoBean(GetDeviceInfo.mDeviceInfoBean);
			}
		}
		return true;
	}

	protected SessionBean getSessionBean() {
		return sessionBean;
	}

	/**
	 * Works on the static mContext, not a passed one, so getInstance must already have run.
	 */
	public void writeSessionDataToPreferences(SessionBean session) {
		String str = session.getJsonData();
		try {
			if (str != null) {
				synchronized (mObject) {

					JSONObject jsobj = new JSONObject(str);
					JSONArray arr = readDataFromPreferences(mContext);
					if (arr != null) {
						arr.put(jsobj);

						if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {
							SendForSizeRunnable sentThread = new SendForSizeRunnable(
									mContext, arr);
							sentThread.run();
						} else {
							writeDataToPreferences(mContext, arr);
						}
					}
				}
			}
			// Marks the bean stored even when getJsonData returned null; it stays unmarked only
			// when parsing or saving throws.
			session.setStored(true);
		} catch (Exception e) {
			LogUtil.e("The session error message is " + e.getMessage());

		}
	}

	/**
	 * Write cached event data to the preferences.
	 * 
	 * @param context
	 *            Application context.
	 * @param jsonArray
	 *            Event data.
	 */
	private void writeDataToPreferences(Context context, JSONArray jsonArray) {

		// All exceptions are swallowed, so a failed save leaves the previous cache in place
		// without any log.
		try {
			if (jsonArray != null) {
				LogUtil.v("write data size:"
						+ jsonArray.toString().getBytes().length);

				// An array larger than NO_INTERT_MAX_VALUE bytes is not kept: an empty array is
				// stored, discarding every cached event.
				if (jsonArray.toString().getBytes().length > AdLayoutBiConstant.NO_INTERT_MAX_VALUE) { // too large: drop the cached data
					SharedPreferences mPreferences = context.getSharedPreferences("AdLayoutBi",
							android.content.Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putString("all_data", new JSONArray().toString());
					editor.commit();
				} else {
					SharedPreferences mPreferences = context.getSharedPreferences("AdLayoutBi",
							android.content.Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putString("all_data", jsonArray.toString());
					editor.commit();
				}
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Reading json data.
	 * 
	 * @param context
	 *            Application context.
	 */
	private JSONArray readDataFromPreferences(Context context) {
		// An empty or absent value gives a new empty array. Unparseable stored data throws, is
		// caught and returns null, and callers that check for null then skip recording.
		JSONArray array = null;
		try {
			SharedPreferences preference = context.getSharedPreferences("AdLayoutBi",
					android.content.Context.MODE_PRIVATE);
			String jsondata = preference.getString("all_data", "");
			if (jsondata.equals("")) {
				array = new JSONArray();
			} else {
				array = new JSONArray(jsondata);
			}
		} catch (Exception e) {
		}
		return array;
	}

	/**
	 * The ads show events.
	 * 
	 * @param launchDate
	 *            Advertisement launch date.
	 * @param currentPageName
	 *            Current page name.
	 * @param activityName
	 *            Acivity's name.
	 */
	public void abEvent(Context context, Date launchDate,
			String currentPageName, String activityName, String sessionID) {

		// Each required argument is checked in turn; the first null or empty one is logged and the
		// event is dropped.
		if (launchDate == null || "".equals(launchDate)) {
			LogUtil.e("In the abEvent method this launchDate parameter can not be empty");
			return;
		}

		if (currentPageName == null || currentPageName.equals("")) {
			LogUtil.e("In the abEvent method this currentPageName parameter can not be empty");
			return;
		}
		if (activityName == null || activityName.equals("")) {
			LogUtil.e("In the abEvent method this activityName parameter can not be empty");
			return;
		}
		// The date and time are split into "yyyy-MM-dd" and "HH:mm:ss" strings in the device's
		// default time zone, so a Date at 2:05:09 pm yields launch_time "14:05:09".
		SimpleDateFormat sdfFullDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfFullTime = new SimpleDateFormat("HH:mm:ss");
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("type", "abtest");
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("launch_date", sdfFullDate.format(launchDate));
			bodyJson.put("launch_time", sdfFullTime.format(launchDate));
			bodyJson.put("pg_name", currentPageName);
			bodyJson.put("activity", activityName);
			bodyJson.put("session_id", sessionID);

			json.put("body", bodyJson);

			LogUtil.v(json.toString());

		} catch (JSONException jsone) {
			json = null;
		} catch (Exception e) {
			json = null;
		} finally {
			// The finally block runs after success and after either catch; a null json is the
			// failure signal, so nothing is appended.
			synchronized (mObject) {

				if (json != null) {
					JSONArray arr = readDataFromPreferences(context);
					if (arr != null) {
						arr.put(json);

						LogUtil.v("");
						if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {
							SendForSizeRunnable sentThread = new SendForSizeRunnable(
									context, arr);
							sentThread.run();
						} else {
							writeDataToPreferences(context, arr);
						}
						LogUtil.v("The abEvent method invoked successfully.");
					}

				} else {
					LogUtil.v("The abEvent method invoked unsuccessfully.");
				}
			}

		}

	}

	/***************************************************************************
	 * ADCLICK
	 **************************************************************************/
	/**
	 * use for add check
	 * 
	 * @param launchDate Current day
	 * @param clickUrl Click url
	 * @param adId Click ads id
	 * @param adType Click ads type
	 * @param step times of click
	 * @param activityName Click ads activity
	 */
	public void adClick(Context context, Date launchDate, String clickUrl,
			String adId, String adType, int step, String activityName, String sessionID) {
		// Only null is rejected here; empty strings pass and are recorded as they are.
		if (launchDate == null) {
			LogUtil
					.e("In the adClick method this launchDate parameter can not be empty.");
			return;
		}
		if (clickUrl == null) {
			LogUtil
					.e("In the adClick method this clickUrl parameter can not be empty.");
			return;
		}

		if (adId == null) {
			LogUtil
					.e("In the adClick method this adId parameter can not be empty.");
			return;
		}
		if (adType == null) {
			LogUtil
					.e("In the adClick method this adType parameter can not be empty.");
			return;
		}
		if (activityName == null) {
			LogUtil
					.e("In the adClick method this activityName parameter can not be empty.");
			return;
		}

		SimpleDateFormat sdfFullDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfFullTime = new SimpleDateFormat("HH:mm:ss");
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("type", "adclick");
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("launch_date", sdfFullDate.format(launchDate));
			bodyJson.put("launch_time", sdfFullTime.format(launchDate));
			bodyJson.put("url", clickUrl);
			bodyJson.put("adid", adId);
			bodyJson.put("ad_type", adType);
			bodyJson.put("activity", activityName);
			// step is stored as a JSON number, not a string.
			bodyJson.put("step", step);
			bodyJson.put("session_id", sessionID);

			json.put("body", bodyJson);

			LogUtil.v(json.toString());

		} catch (JSONException jsone) {
			json = null;
		} catch (Exception e) {
			json = null;
		} finally {
			synchronized (mObject) {

				if (json != null) {
					JSONArray arr = readDataFromPreferences(context);
					if (arr != null) {
						arr.put(json);

						if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {
							SendForSizeRunnable sentThread = new SendForSizeRunnable(
									context, arr);
							sentThread.run();
						} else {
							writeDataToPreferences(context, arr);
						}
						LogUtil.v("The adClick method invoked successfully.");
					}

				} else {
					LogUtil.v("The adClick method invoked unsuccessfully.");
				}
			}

		}

	}

	/***************************************************************************
	 * ADLAUNCH
	 **************************************************************************/

	/**
	 * use for add launch check
	 * 
	 * @param date Current day
	 * @param launchResult Result of launch
	 * @param adId Launch ads id
	 * @param adType Launch ads type
	 * @param step times of launch
	 * @param activityName Launch ads activity
	 */
	public void adLaunch(Context context, Date date, int launchResult,
			String adId, String adType,int step, String activityName, String sessionID) {

		if (date == null) {
			LogUtil
					.e("In the adLaunch method this date parameter can not be empty.");
			return;
		}
		if (adId == null) {
			LogUtil
					.e("In the adLaunch method this adId parameter can not be empty.");
			return;
		}
		if (adType == null) {
			LogUtil
					.e("In the adLaunch method this adType parameter can not be empty.");
			return;
		}
		if (activityName == null) {
			LogUtil
					.e("In the adLaunch method this activityName parameter can not be empty.");
			return;
		}

		SimpleDateFormat sdfFullDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfFullTime = new SimpleDateFormat("HH:mm:ss");
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("type", "adlaunch");
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("launch_date", sdfFullDate.format(date));
			bodyJson.put("launch_time", sdfFullTime.format(date));
			// launchResult is stored unchanged as a number; its meaning is set by the callers.
			bodyJson.put("launch_result", launchResult);
			bodyJson.put("adid", adId);
			bodyJson.put("step", step);
			bodyJson.put("ad_type", adType);
			bodyJson.put("activity", activityName);
			bodyJson.put("session_id", sessionID);

			json.put("body", bodyJson);

			LogUtil.v(json.toString());

		} catch (JSONException jsone) {
			json = null;
		} catch (Exception e) {
			json = null;
		} finally {
			synchronized (mObject) {
				if (json != null) {
					JSONArray arr = readDataFromPreferences(context);

					if (arr != null) {
						arr.put(json);

						if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {
							SendForSizeRunnable sentThread = new SendForSizeRunnable(
									context, arr);
							sentThread.run();
						} else {
							writeDataToPreferences(context, arr);
						}
						LogUtil.v("The adLaunch method invoked successfully.");
					}

				} else {
					LogUtil.v("The adLaunch method invoked unsuccessfully.");
				}
			}

		}

	}

	/**  
	 * @param context
	 * @param launchDate Ad launch date
	 * @param launchTime Ad launch time
	 * @param terminateDate Ad terminate date
	 * @param terminateTime Ad terminate time
	 * @param sessionId 
	 */
	public void adLaunch(Context context, String launchDate, String launchTime,
			String terminateDate, String terminateTime, String sessionId) {

		if (launchDate == null) {
			LogUtil
					.e("In the adLaunch method this launchDate parameter can not be empty.");
			return;
		}

		if (launchTime == null) {
			LogUtil
					.e("In the adLaunch method this launchTime parameter can not be empty.");

			return;
		}

		if (terminateDate == null) {
			LogUtil
					.e("In the adLaunch method this terminateDate parameter can not be empty.");

			return;
		}

		if (terminateTime == null) {
			LogUtil
					.e("In the adLaunch method this terminateTime parameter can not be empty.");
			return;
		}

		// Order matters: TransformObjectToJson reads indexes 0 to 3 as launch date, launch time,
		// terminate date and terminate time.
		JSONObject json = null;
		try {
			String[] times = { launchDate, launchTime, terminateDate,
					terminateTime };
			json = new JSONObject();
			json.put("type", "adlaunch");
			JSONObject bodyJson = new JSONObject();
			TransformObjectToJson(bodyJson, times, sessionId);
			json.put("body", bodyJson);

		} catch (JSONException jsone) {
			json = null;
		} catch (Exception e) {
			json = null;
		} finally {
			synchronized (mObject) {

				if (json != null) {
					JSONArray arr = readDataFromPreferences(context);
					if (arr != null) {
						arr.put(json);

						if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {
							SendForSizeRunnable sentThread = new SendForSizeRunnable(
									context, arr);
							sentThread.run();
						} else {
							writeDataToPreferences(context, arr);
						}

						LogUtil.v("The adLaunch method invoked successfully.");
					}
				} else {
					LogUtil.v("The adLaunch method invoked unsuccessfully.");
				}
			}

		}

	}

	/**
	 * 
	 * @param launchDate Ads launch date
	 * @param launchTime Ads launch time
	 * @param terminateDate Ads terminate date
	 * @param terminateTime Ads terminate time
	 * @param sessionID
	 */
	protected void adClick(String launchDate, String launchTime,
			String terminateDate, String terminateTime,String sessionID) {
		
		if (launchDate == null) {
			LogUtil
					.e("In the adClick method this launchDate parameter can not be empty.");

			return;
		}

		if (launchTime == null) {
			LogUtil
					.e("In the adClick method this launchTime parameter can not be empty.");

			return;
		}

		if (terminateDate == null) {
			LogUtil
					.e("In the adClick method this terminateDate parameter can not be empty.");

			return;
		}

		if (terminateTime == null) {
			LogUtil
					.e("In the adClick method this terminateTime parameter can not be empty.");
			return;
		}

		JSONObject json = null;
		try {
			String[] times = { launchDate, launchTime, terminateDate,
					terminateTime };
			json = new JSONObject();
			json.put("type", "adclick");
			JSONObject bodyJson = new JSONObject();
			TransformObjectToJson(bodyJson, times,sessionID);
			json.put("body", bodyJson);

		} catch (JSONException jsone) {
			json = null;
		} catch (Exception e) {
			json = null;
		} finally {
			synchronized (mObject) {
				if (json != null) {
					// This overload has no context parameter, so it reads and writes through the
					// static mContext.
					JSONArray arr = readDataFromPreferences(mContext);

					if (arr != null) {

						arr.put(json);

						if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {
							SendForSizeRunnable sentThread = new SendForSizeRunnable(
									mContext, arr);
							sentThread.run();
						} else {
							writeDataToPreferences(mContext, arr);
						}
						LogUtil.v("The adClick method invoked successfully.");
					}

				} else {
					LogUtil.v("The adClick method invoked unsuccessfully.");
				}
			}

		}

	}

	/**
	 * 
	 * @param json Target object for the values.
	 * @param times Contain start date ,start time, end date ,end time.
	 * @throws JSONException
	 */
	private void TransformObjectToJson(JSONObject json, String[] times,
			String sessionId) throws JSONException {


			// Indexes follow the order built by the two callers; an array shorter than four
			// elements throws ArrayIndexOutOfBoundsException, which those callers catch, and the
			// event is then dropped.
			json.put("launch_date", times[0]);
			json.put("launch_time", times[1]);
			json.put("terminate_date", times[2]);
			json.put("terminate_time", times[3]);
			json.put("session_id", sessionId);
			
			// The activity field is added only when a static context exists; otherwise the body
			// has no "activity" key.
			if(mContext!=null){
				json.put("activity", AppUtil.getActivityName(mContext));
			}
	}

	/***************************************************************************
	 * Event
	 **************************************************************************/

	/**
	 * The time length and its corresponding event Statistics.
	 * 
	 * @param eventName
	 *            Event name.
	 * @param map
	 *            Specific information.
	 */
	public void onEvent(Context context, String eventName,
			Map<String, String> map,String sessionID, Date date) {
		
		// Only the context is checked for null; sessionID may be null.
		if (context == null) {
			LogUtil
					.e("In the onEvent method this context parameter can not be empty.");
			return;
		}
		
		if (eventName == null || "".equals(eventName)) {
			LogUtil
					.e("In the onEvent method this type parameter can not be empty and \"\".");
			return;
		}
		if (map == null) {
			LogUtil
					.e("In the onEvent method this map parameter can not be empty.");
			return;
		}

		SimpleDateFormat sdfFullDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfFullTime = new SimpleDateFormat("HH:mm:ss");
		// The date is formatted before the try block, so a failing format call is not caught by
		// the handlers below.
		String launch_date = sdfFullDate.format(date);
		String launch_time = sdfFullTime.format(date);
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("type", eventName);
			JSONObject bodyJson = new JSONObject();
			bodyJson.put("launch_date", launch_date);
			bodyJson.put("launch_time", launch_time);
			bodyJson.put("session_id", sessionID);
					
			// Map entries are copied after the fixed fields, so a map key such as "session_id"
			// overwrites the value set above.
			parseMap(eventName, bodyJson, map);

			json.put("body", bodyJson);

			LogUtil.v(eventName + ":" + json.toString());
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			json = null;
		} catch (Exception e) {
			json = null;
		} finally {
			synchronized (mObject) {
				if (json != null) {
					JSONArray arr = readDataFromPreferences(mContext);
					if (arr != null) {
						arr.put(json);

						if (arr.toString().getBytes().length > AdLayoutBiConstant.SEED_DATA_MAX_VALUE) {
							SendForSizeRunnable sentThread = new SendForSizeRunnable(
									mContext, arr);
							sentThread.run();
						} else {
							writeDataToPreferences(mContext, arr);
						}
						LogUtil.v("The onEvent method invoked successfully.");
					} else {
						LogUtil
								.v("The onEvent method invoked unsuccessfully.");
					}
				}
			}

		}
	}

	/**
	 * Copy the event data from the map into the body object.
	 * 
	 * @param type
	 *            The event name.
	 * @param bodyJson
	 *            Specific data.
	 * @param map
	 *            Consist of an event data.
	 * @throws JSONException
	 */
	private void parseMap(String type, JSONObject bodyJson,
			Map<String, String> map) throws JSONException {

		// Returns quietly on a missing type, map or body, leaving the body with only its fixed
		// fields.
		if (null == type || type.equals("") || null == map || null == bodyJson) {
			return;
		}
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> obj = it.next();
			String strKey = obj.getKey();
			String strValue = obj.getValue();
			// Example: {"list_table":"[1,2]","k":"v"} gives a body holding list_table as the JSON
			// array [1,2] and k as the string "v". A value that is not valid JSON array text
			// throws, and onEvent drops the whole event.
			if (strKey.equals("list_table")) { // list_table holds a JSON array string
				String listTable = map.get("list_table");
				JSONArray tmpArray = new JSONArray(listTable);
				bodyJson.put("list_table", tmpArray);
				continue;
			}
			bodyJson.put(strKey, strValue);

		}

		// For these event types user_id is always present in the body, set to "" when the map has
		// none.
		if (type.equals("tacotyboxlist") || type.equals("tacotyboxupdate")
				|| type.equals("tacotyboxprofile")
				|| type.equals("tacotyboxrank")
				|| type.equals("tacotyboxsetting") || type.equals("applist")
				|| type.equals("tacotyboxlaun")) {

			// Runs after the copy loop, so a map-supplied user_id is written again with the same
			// value and only a missing one becomes "".
			String userId = map.get("user_id");
			if (userId == null) {
				userId = "";
			}
			bodyJson.put("user_id", userId);
		}

	}

	/**
	 * Immediately send all data in cache now.
	 */
	public void sendFinish(SessionBean sessionBean, Date terminateDate) {
		// Sends the cache with the session's closing record appended; the upload runs while
		// mObject is held, so no recorder can change the cache mid-send.
		synchronized (mObject) {
			JSONArray arr = readDataFromPreferences(mContext);
			// exitAction stamps terminateDate on the bean and returns null when there is no bean
			// or its JSON cannot be parsed, in which case only the cached events are sent.
			JSONObject eventJson = exitAction(sessionBean, terminateDate);
			if (eventJson != null) {
				arr.put(eventJson);
			}
			LogUtil.v("exit data:" + arr.toString());
			// An empty array sends nothing; with any content it is uploaded regardless of size.
			if (arr.length() != 0) {
				SendForSizeRunnable sentThread = new SendForSizeRunnable(
						mContext, arr);
				sentThread.run();
			}
		}
	}

	/**
	 * Send the cached Json data to the log server.
	 */
	public class SendForSizeRunnable implements Runnable {

		/**
		 * Each instance carries its own context and the array to send. The context field shadows
		 * the outer static mContext, so the writes below use the context given to the constructor.
		 */
		private  String TAG = "SendForSizeRunnable";
		private Context mContext;
		private boolean mbCopress = true;
		private String mUrlStr;
		private JSONArray arr;
	

		public SendForSizeRunnable(Context context, JSONArray json) {
			mContext = context;
			// Every upload goes to this fixed endpoint.
			mUrlStr = "http://bilog.example/ubl/logzip";
			arr = json;
		
		}

		@Override
		public void run() {
			// Without a network connection the array is saved back to preferences, still under the
			// NO_INTERT_MAX_VALUE rule, and is sent on a later trigger.
			if (mUrlStr != null && arr != null) {
				if (!NetUtil.isNetworkConnected(mContext)) {
					LogUtil.i("No netwrok!");
					writeDataToPreferences(mContext, arr);
		
				} else {
					sendLoacalData(arr);
				}
			}
		}

		/**
		 * Posts the array and sets the cache from the outcome: success stores an empty array,
		 * while any failure stores this array again, so events are kept until the server confirms
		 * them.
		 */
		private void sendLoacalData(JSONArray json) {
			HttpURLConnection conn = null;
			try {

				URL url = new URL(mUrlStr);
				conn = (HttpURLConnection) url
						.openConnection();

				LogUtil.v("Send HTTP: " + mUrlStr);

				if (json != null) {
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);

					conn.setRequestProperty("Accept", "*/*");
					conn.setRequestProperty("Content-Type", "text/html");

					conn.connect();
					byte[] tmpbyte;
					// mbCopress is set to true and nothing here changes it, so the body is the
					// AppUtil.byteCompress output of the platform-default-encoded JSON text.
					if (mbCopress) {
						tmpbyte = AppUtil.byteCompress(json.toString()
								.getBytes());// Compress the data.
					} else {
						tmpbyte = json.toString().getBytes();
					}

					// A null or empty byte array skips the write, but the request still goes ahead
					// to read the response code.
					if (tmpbyte != null && tmpbyte.length > 0) {

						LogUtil.v("post data:" + tmpbyte.toString());

						OutputStream outputstream = conn.getOutputStream();
						outputstream.write(tmpbyte, 0, tmpbyte.length);
						outputstream.close();

					}
				}

				// Only HTTP 200 leads to reading the body; any other code keeps the data by saving
				// the array back.
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					LogUtil.i("send success");

					InputStream in = conn.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Reads the response in 512-byte chunks until end of stream, then decodes it
					// with the platform default charset.
					int i = 0;
					byte[] buffer = new byte[512];
					while ((i = in.read(buffer)) != -1) {
						if (i > 0) {
							baos.write(buffer, 0, i);
						}
					}
					byte[] arrayData = baos.toByteArray();
					String tmpData = new String(arrayData);

					try {
						JSONObject jsonObject = new JSONObject(tmpData);
						// The cast requires resultCode to be a JSON integer; a missing key or
						// another type throws, and the catch below saves the array back.
						int resultCode = (Integer) jsonObject.get("resultCode");
						LogUtil.v("resultCode:" + resultCode);

						// Even with HTTP 200 the upload counts only when the body's resultCode
						// equals SUBMIT_SUCCESS_CODE.
						if (resultCode == AdLayoutBiConstant.SUBMIT_SUCCESS_CODE) {
							LogUtil.v("send success:" + json.toString());
							// Clearing is done by storing an empty array; recorders hold mObject
							// while they call run(), so the array sent already held every cached
							// event.
							writeDataToPreferences(mContext, new JSONArray());
						} else {
							LogUtil.i("send failed");
							writeDataToPreferences(mContext, json);
						}
					} catch (Exception e) {

						e.printStackTrace();
						LogUtil.e("send exception:" + e.toString());
						writeDataToPreferences(mContext, json);
					}

					baos.close();
					in.close();

				} else {
					LogUtil.i("Response failed code:" + responseCode);
					// A non-200 status keeps the events by writing the same array back for the
					// next attempt.
					writeDataToPreferences(mContext, json);
				}

			} catch (Exception e) {
				LogUtil.e("send exception:" + e.toString());
				// Covers connection, write, read and decode failures alike; the array is saved
				// back so nothing is lost beyond the oversize rule.
				writeDataToPreferences(mContext, json);
			} finally {
				// Also closes the response stream when reading it throws.
				if (conn != null)
					conn.disconnect();
			}
		}

	}

	/**
	 * Compute the values of exit date .
	 * 
	 * @param sessionBean
	 * @param terminateDate
	 * @return
	 */
	private static JSONObject exitAction(SessionBean sessionBean,
			Date terminateDate) {
		// Returns the session JSON with terminateDate set, or null when there is no bean, it
		// yields no JSON or the JSON cannot be parsed.
		if (sessionBean != null) {
			sessionBean.setTerminateDate(terminateDate);
			String strJson = sessionBean.getJsonData();
			if (strJson != null) {
				JSONObject object = null;
				try {
					object = new JSONObject(strJson);
				} catch (Exception e) {

				}
				if (object != null) {
					return object;
				}
			}
		}
		return null;
	}

	private void exit() {

		// Clears the session service's last session id and the static bean together, so sendFinish
		// and getSessionBean see no session until sessionAction creates one.
		mSessionService.setmLastSessionId(null);
		sessionBean = null;

	}

	/**
	 * Uploads whatever is cached, ignoring the size threshold; an empty cache sends nothing.
	 */
	protected void sendImmediately() {
		synchronized (mObject) {
			JSONArray arr = readDataFromPreferences(mContext);
			if (arr.length() != 0) {
				SendForSizeRunnable sentThread = new SendForSizeRunnable(
						mContext, arr);
				sentThread.run();
			}
		}
	}

}
