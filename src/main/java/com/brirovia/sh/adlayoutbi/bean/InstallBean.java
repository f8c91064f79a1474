/*
 * Builds the JSON for an "install" event from the supplied launch moment. It holds a body with the
 * launch date and time and a header of device fields. It reads no session id or terminate date, so
 * only setDeviceInfoBean has to be called first.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallBean extends BaseBean {
	public InstallBean(Context context, Date launchData) {
		super(context, launchData);
	}

	@Override
	public String getJsonData() {
		JSONObject jason = null;
		String result = null;
		try {
			jason = new JSONObject();
			jason.put("type", "install");
			JSONObject body = new JSONObject();
			body.put("launch_date", mLaunchDate);
			body.put("launch_time", mLaunchTime);
			jason.put("body", body);
			JSONObject head = new JSONObject();
			GetDeviceInfo.TransformObjectToJson(head, mDeviceInfoBean);
			jason.put("header", head);
			LogUtil.v(jason.toString());
		} catch (JSONException e) {
			// JSON errors are logged and yield null. Other exceptions, such as a missing device
			// info bean, yield null without logging.
			LogUtil.e(e.getMessage());
			return result;
		} catch (Exception e) {
			return result;
		}
		result = jason.toString();
		return result;
	}
}
