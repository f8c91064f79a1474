/*
 * Holds the state that the event beans share. The launch date and time are stored as formatted
 * strings when the bean is built. The session id, terminate date and device info are set
 * afterwards through setters. Each subclass turns this state into JSON in getJsonData.
 */
package com.brirovia.sh.adlayoutbi.bean;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseBean {
	protected String mSessionId;
	protected Date mTerminateDate;
	protected DeviceInfoBean mDeviceInfoBean;
	/**
	 * Dates are formatted as yyyy-MM-dd and times as HH:mm:ss, so a moment at quarter past two in
	 * the afternoon becomes "14:15:00".
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	protected String mLaunchDate;
	protected String mLaunchTime;
	protected Context mContext;

	abstract public String getJsonData();

	public String getSessionId() {
		return mSessionId;
	}

	/**
	 * The launch moment is the instant of construction.
	 */
	public BaseBean(Context context) {
		Date launchDate = new Date();
		mLaunchDate = dateFormat.format(launchDate);
		mLaunchTime = timeFormat.format(launchDate);
		mContext = context;
	}

	/**
	 * The caller supplies the launch moment, and a null date makes the format call throw.
	 */
	public BaseBean(Context context, Date launchData) {
		mLaunchDate = dateFormat.format(launchData);
		mLaunchTime = timeFormat.format(launchData);
		mContext = context;
	}

	public void setDeviceInfoBean(DeviceInfoBean mDeviceInfoBean) {
		this.mDeviceInfoBean = mDeviceInfoBean;
	}

	public void setSessionId(String mSessionId) {
		this.mSessionId = mSessionId;
	}

	public void setTerminateDate(Date mTermiateDate) {
		this.mTerminateDate = mTermiateDate;
	}
}
