package cn.brirovia.nightclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * Receives the battery-changed broadcasts that NightClockService registers it for: stores the level,
 * opens LockedActivity when charging starts and relays each change through BatteryChangedUtil.
 */
public class NightClockReceiver extends BroadcastReceiver {
	/** Set once LockedActivity has been opened for the current charge, so it opens only once. */
	public static boolean CHARGING_RIGHT_NOW = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sp = context.getSharedPreferences("bbmf_owner", Context.MODE_PRIVATE);
		int power = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_UNKNOWN);

		// When the battery first reached 100% while plugged in; Long.MAX_VALUE means not yet.
		long fullSince = sp.getLong("fastchargeovertime", Long.MAX_VALUE);
		if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0)
			fullSince = Long.MAX_VALUE;
		else if (power == 100 && fullSince == Long.MAX_VALUE)
			fullSince = System.currentTimeMillis();
		sp.edit().putInt("power", power).putLong("fastchargeovertime", fullSince).commit();
		BatteryChangedUtil.powerChange(power);

		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			if (!CHARGING_RIGHT_NOW) {
				CHARGING_RIGHT_NOW = true;
				// During a call TeleListener opens the clock once the call ends.
				if (TeleListener.PHONE_STATE_RINGING) {
					TeleListener.RINGING_CHARGING = true;
				} else {
					Intent locked = new Intent(context, LockedActivity.class);
					locked.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(locked);
				}
			}
			BatteryChangedUtil.batteryCharging();
		} else {
			CHARGING_RIGHT_NOW = false;
			BatteryChangedUtil.batteryNoCharging(status);
		}
	}
}
