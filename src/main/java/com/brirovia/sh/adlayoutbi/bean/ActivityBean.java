/*
 * Builds the JSON for an "appclick" event. The body holds the launch date and time, the terminate
 * date and time, the session id and the class name of the stored context. No device header is
 * added.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.util.LogUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBean extends BaseBean {

	public ActivityBean(Context context, Date launchData) {
		super(context, launchData);
	}

	@Override
	public String getJsonData() {
		JSONObject jason = null;
		String result = null;
		try {
			jason = new JSONObject();
			jason.put("type", "appclick");
			JSONObject body = new JSONObject();
			body.put("launch_date", mLaunchDate);
			body.put("launch_time", mLaunchTime);
			// setTerminateDate must be called first. With a null terminate date the format call
			// throws, the generic catch swallows it and null is returned.
			body.put("terminate_date", dateFormat.format(mTerminateDate));
			body.put("terminate_time", timeFormat.format(mTerminateDate));
			body.put("session_id", mSessionId);
			body.put("activity", mContext.getClass().getName());
			jason.put("body", body);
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
