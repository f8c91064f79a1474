package com.tacotysh.analytics;

import android.content.Context;

/**
 * Stand-in for the Tacoty analytics SDK, which no registry serves. It has only the two calls
 * LockedActivity makes, and they record and send nothing.
 */
public class TacotyAgent {
	public static void onResume(Context context, String appId) {
	}

	public static void onPause(Context context, String appId) {
	}
}
