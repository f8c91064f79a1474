/*
 * Call-state listener that keeps app-wide static flags: PHONE_STATE_RINGING is true while a call
 * rings or is off hook, and false once idle. On return to idle, if RINGING_CHARGING is set, it
 * reopens LockedActivity.
 */
package cn.brirovia.nightclock;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class TeleListener extends PhoneStateListener
{
	Context context = null;
	

	
	public static boolean PHONE_STATE_RINGING = false;
	public static boolean RINGING_CHARGING = false;
	
	public TeleListener(Context context)
	{
		this.context = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) 
	{
		super.onCallStateChanged(state, incomingNumber);
		
		switch (state)
		{   
			case TelephonyManager.CALL_STATE_IDLE: 
				
				PHONE_STATE_RINGING = false;
				
				if(RINGING_CHARGING)
				{
					Intent intent = new Intent(context, LockedActivity.class);
					// NEW_TASK is required to start an activity from a non-activity context, such
					// as the application context the service passes in; CLEAR_TOP reuses an
					// existing LockedActivity.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

					// Clearing the flag limits the relaunch to one per return to idle.
					RINGING_CHARGING = false;
				}
				
				break;   
				
			case TelephonyManager.CALL_STATE_OFFHOOK:
				
				PHONE_STATE_RINGING = true;
				break;
				
			case TelephonyManager.CALL_STATE_RINGING: 
				
				PHONE_STATE_RINGING = true;
				break;
		}     
	}
}
