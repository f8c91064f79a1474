/*
 * Builds the JSON for a "firstlaunch" event. The body holds the launch and terminate date and
 * time, the session id and the activity name from AppUtil. A header is filled from the device info
 * bean by GetDeviceInfo.TransformObjectToJson. The launch moment is when the bean was constructed.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.util.AppUtil;
import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLaunchBean extends BaseBean {
	public FirstLaunchBean(Context context) {
		super(context);
	}

	@Override
	public String getJsonData() {
		JSONObject jason = null;
		String result = null;
		try {
			jason = new JSONObject();
			jason.put("type", "firstlaunch");
			JSONObject body = new JSONObject();
			body.put("launch_date", mLaunchDate);
			body.put("launch_time", mLaunchTime);
			// setTerminateDate and setDeviceInfoBean must both be called first. A null for either
			// makes a call throw, the generic catch swallows it silently and null is returned.
			body.put("terminate_date", dateFormat.format(mTerminateDate));
			body.put("terminate_time", timeFormat.format(mTerminateDate));
			body.put("session_id", mSessionId);
			String activity = AppUtil.getActivityName(mContext);
			body.put("activity", activity);
			jason.put("body", body);
			JSONObject header = new JSONObject();
			GetDeviceInfo.TransformObjectToJson(header, mDeviceInfoBean);
			jason.put("header", header);
			LogUtil.v(jason.toString());
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
			return result;
		} catch (Exception e) {
			return result;
		}
		result = jason.toString();
		return result;
	}
}
