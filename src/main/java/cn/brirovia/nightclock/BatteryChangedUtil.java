/*
 * Relays battery events to whichever listener was last set through setBCListener, and posts or
 * clears one notification that opens MainActivity. Each relay method does nothing while no
 * listener is set. The static nm field also serves as a marker: it is non-null from
 * showNotification until cancelNotification, and LockedActivity checks it so the notification is
 * posted only once.
 */
package cn.brirovia.nightclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class BatteryChangedUtil {
	public static OnBatteryChangedListener bcListener;
	public static NotificationManager nm = null;

	public static void setBCListener(OnBatteryChangedListener bcListener) {
		BatteryChangedUtil.bcListener = bcListener;
	}

	public static void release(){
		bcListener = null;
	}
	
	public static void powerChange(int power) {
		if (bcListener != null)
			bcListener.powerChange(power);
	}

	public static void batteryCharging() {
		if (bcListener != null)
			bcListener.batteryCharging();
	}

	public static void batteryNoCharging(int status) {
		if (bcListener != null)
			bcListener.batteryNoCharging(status);
	}
    public static void showNotification(Context context){

    	nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationintent = new Intent(context, MainActivity.class);
		notificationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingintent = PendingIntent.getActivity(context, 0,
				notificationintent, 0);
		
		Notification notification = new Notification(
				R.drawable.icon, context.getResources().getString(R.string.app_name),
				System.currentTimeMillis());

		// The remindtone preference, true when unset, chooses a sound; otherwise the notification
		// vibrates instead.
		boolean remindtonechoice = context.getSharedPreferences("bbmf_owner", Context.MODE_PRIVATE)
		        .getBoolean("remindtone", true);
		if (remindtonechoice) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}else{
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		// This is assigned rather than OR-ed, so auto-cancel is the only flag set and the
		// notification goes away when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name),
				context.getResources().getString(R.string.remainfull), pendingintent);

		nm.notify(R.string.app_name, notification);
    }
    
    public static void cancelNotification(){
    	// cancelAll removes every notification this app has posted, not only the one with id
    	// app_name. Resetting nm lets the next showNotification post again.
    	if(nm!=null)nm.cancelAll();
    	nm = null;
    }
}
