/*
 * Background service, never bound, that on each start subscribes one TeleListener to call-state
 * changes and registers one NightClockReceiver for battery-change broadcasts, creating each only
 * on first use; onDestroy undoes both registrations.
 */
package cn.brirovia.nightclock;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class NightClockService extends Service
{
	
	private NightClockReceiver ncReceiver = null;
	private TeleListener teleListener = null;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null refuses binding, so the service runs only through start requests.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) 
	{
        TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // One listener for all starts; listening again with it replaces its registration.
        if(teleListener == null)
            teleListener = new TeleListener(getApplicationContext());
        tm.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		if(ncReceiver == null)
			ncReceiver = new NightClockReceiver();
		
		IntentFilter intentFilter = new IntentFilter();
		// Battery-change broadcasts are sticky, so registering also delivers the current battery
		// state at once.
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(ncReceiver, intentFilter);
		
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		unregisterReceiver(ncReceiver);
		((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
	}
}
