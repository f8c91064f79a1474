/*
 * Wraps android.util.Log under one tag. Verbose messages appear only after setDebug(true), while
 * info and error messages are always passed to Log.
 */
package com.brirovia.sh.adlayoutbi.util;

import android.util.Log;

import com.brirovia.sh.adlayoutbi.constant.AdLayoutBiConstant;

public class LogUtil {
	private static boolean mDebug = false;

	public static final void setDebug(boolean value) {
		mDebug = value;
	}

	public static final boolean getDebug() {
		return mDebug;
	}

	public static final void v(String tip) {
		if (mDebug) {
			Log.v(AdLayoutBiConstant.TAG, tip);
		}
	}

	public static final void i(String tip) {
		Log.i(AdLayoutBiConstant.TAG, tip);
	}

	public static final void e(String tip) {
		Log.e(AdLayoutBiConstant.TAG, tip);
	}
}
