/*
 * Checks what NightClockService registers, through Robolectric's shadow application and telephony
 * manager: one NightClockReceiver for battery-changed broadcasts and a TeleListener for call
 * states. Destroying the service must undo the receiver, and no listener may act once it is gone.
 */
package cn.brirovia.nightclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class NightClockServiceTest {
	@Test
	public void startListensToBatteryAndCallsAndDestroyUnregisters() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<NightClockService> service =
				Robolectric.buildService(NightClockService.class).create().startCommand(0, 1);

		// get(0) is read before the size check, so an empty list throws rather than failing the
		// assert.
		ShadowApplication.Wrapper registered = shadowOf(app).getRegisteredReceivers().get(0);
		assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
		assertTrue(registered.broadcastReceiver instanceof NightClockReceiver);
		assertTrue(registered.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow holds the listener most recently passed to listen.
		assertTrue(shadowOf(tm).getListener() instanceof TeleListener);

		service.destroy();
		assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
	}

	@Test
	public void destroyStopsCallListenerOfEveryStart() {
		Application app = RuntimeEnvironment.getApplication();
		// Two start commands come before destroy, so a call listener added on each start and
		// removed only once would still open the clock when the call below ends.
		Robolectric.buildService(NightClockService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();

		// RINGING_CHARGING is what makes a listener open the clock when a call ends; it is cleared
		// right after, so the static does not carry into other tests.
		TeleListener.RINGING_CHARGING = true;
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		TeleListener.RINGING_CHARGING = false;
		assertNull("no clock opens after the service is gone", shadowOf(app).getNextStartedActivity());
	}
}
