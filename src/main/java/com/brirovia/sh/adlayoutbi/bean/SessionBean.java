/*
 * Builds the JSON for a "createsession" event, with a header of device fields and the launch
 * moment captured at construction. It also carries an isStored flag that callers set and read, and
 * nothing in this class changes that flag.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import com.brirovia.sh.adlayoutbi.util.AppUtil;
import com.brirovia.sh.adlayoutbi.util.GetDeviceInfo;
import com.brirovia.sh.adlayoutbi.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionBean extends BaseBean {
	private boolean isStored = false;

	public SessionBean(Context context) {
		super(context);
	}

	public boolean isStored() {
		return isStored;
	}

	public void setStored(boolean isStored) {
		this.isStored = isStored;
	}

	@Override
	public String getJsonData() {
		JSONObject jason = null;
		String result = null;
		try {
			jason = new JSONObject();
			jason.put("type", "createsession");
			JSONObject body = new JSONObject();
			body.put("launch_date", mLaunchDate);
			body.put("launch_time", mLaunchTime);
			// The terminate fields repeat the launch values, so a new session reports zero
			// duration and no setTerminateDate call is needed.
			body.put("terminate_date", mLaunchDate);
			body.put("terminate_time", mLaunchTime);
			body.put("session_id", mSessionId);
			String activity = AppUtil.getActivityName(mContext);
			body.put("activity", activity);
			jason.put("body", body);
			JSONObject head = new JSONObject();
			GetDeviceInfo.TransformObjectToJson(head, mDeviceInfoBean);
			jason.put("header", head);
			LogUtil.v(jason.toString());
		} catch (JSONException e) {
			LogUtil.e(e.getMessage());
			return result;
		} catch (Exception e) {
			// Unlike in the other event beans, unexpected exceptions here are logged before null
			// is returned.
			LogUtil.e(e.toString());
			return result;
		}
		result = jason.toString();
		return result;
	}

}
