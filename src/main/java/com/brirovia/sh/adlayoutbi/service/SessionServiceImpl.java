/*
 * Creates session ids and checks their age. createSessionID joins the device id, the SDK key and
 * the current time in milliseconds. It also keeps the device-id-plus-key prefix so that isOutdate
 * can split the stored id back into its timestamp. A successful createSessionID must therefore
 * come before isOutdate.
 */
package com.brirovia.sh.adlayoutbi.service;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.constant.AdLayoutBiConstant;
import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

public class SessionServiceImpl {

	// {deviceid}{sdk key}{current time in milliseconds}
	private String mLastSessionId;
	private String mBiDeviceId;

	public SessionServiceImpl(Context context) {
	}

	/**
	 * Returns false and leaves both stored fields unchanged when the telephony device id or the
	 * SDK key meta-data is missing or empty. For example, device "123" and key "abc" at 1000 ms
	 * give the prefix "123abc" and the id "123abc1000".
	 */
	public boolean createSessionID(Context context) {
		String deviceId = GetDeviceInfo.getDeviceId(context);
		if (deviceId == null || deviceId.equals("")) {
			LogUtil.e("the device id is null.");
			return false;
		}
		String key = GetDeviceInfo.getPublisherId(
				AdLayoutBiConstant.ADLAYOUTBI_KEY, context);
		if (key == null || key.equals("")) {
			return false;
		}

		long currentTomeStamp = System.currentTimeMillis();
		StringBuffer sessionId = new StringBuffer();
		sessionId.append(deviceId);
		sessionId.append(key);
		mBiDeviceId = sessionId.toString();
		sessionId.append(currentTomeStamp);
		LogUtil.v("the new sesssion is is " + sessionId.toString());
		mLastSessionId = sessionId.toString();
		return true;
	}

	public boolean isOutdate() {
		// get last session id
		String timestamp = mLastSessionId.split(mBiDeviceId)[1];

		// check time stamp
		long currentTime = System.currentTimeMillis();
		long lastTime = Long.valueOf(timestamp);

		// Strictly fewer than 600000 ms since creation means the session is still current, and
		// exactly 600000 counts as outdated.
		if (currentTime - lastTime < AdLayoutBiConstant.SESSION_OUTDATE_TIME) {
			return false;
		} else {
			return true;
		}
	}

	public String getCurrentSessionID() {
		if (mLastSessionId == null) {
			LogUtil.i("the session id is null.");
		}
		return mLastSessionId;
	}

	public void setmLastSessionId(String mLastSessionId) {
		this.mLastSessionId = mLastSessionId;
	}

}
