/*
 * Runs the whole app in Robolectric. startApp builds MainActivity, takes the service intent it
 * started and runs NightClockService from it, so battery broadcasts sent through the application
 * reach the real receiver, and call states set on the shadow TelephonyManager reach the real
 * listener. Static flags in NightClockReceiver, TeleListener and BatteryChangedUtil outlive a test
 * in the same JVM, so each test resets them first. openClock builds LockedActivity from the intent
 * the receiver started. The clock's background thread is real, so some tests sleep and idle the
 * main looper to let its posts run.
 */
package cn.brirovia.nightclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The night clock as the app joins it: MainActivity starts NightClockService, whose receiver and
 * call listener get battery broadcasts and call states as the device sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class NightClockTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = app.getSharedPreferences("bbmf_owner", Context.MODE_PRIVATE);
	/**
	 * Set by openClock; closeClock destroys it after each test unless the test already did.
	 */
	private ActivityController<LockedActivity> clock;

	@Before
	public void startApp() {
		// Each test starts with no charge seen, no call ringing and no deferred open.
		NightClockReceiver.CHARGING_RIGHT_NOW = false;
		TeleListener.PHONE_STATE_RINGING = false;
		TeleListener.RINGING_CHARGING = false;
		BatteryChangedUtil.release();
		BatteryChangedUtil.nm = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		// The intent MainActivity's onCreate passed to startService; building the service from it
		// runs onCreate and onStartCommand as the system would.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(NightClockService.class, service).create().startCommand(0, 1);
	}

	@After
	public void closeClock() {
		if (clock != null && !clock.get().isDestroyed())
			clock.pause().stop().destroy();
	}

	/**
	 * Sends a broadcast shaped like the system's; with a scale of 100 the receiver's power equals
	 * the level, e.g. 45 * 100 / 100 = 45.
	 */
	private void battery(int status, int level, int plugged) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		// Registered receivers are called on the main looper, so idling makes onReceive run before
		// this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void charging(int level) {
		battery(BatteryManager.BATTERY_STATUS_CHARGING, level, BatteryManager.BATTERY_PLUGGED_AC);
	}

	/** Opens the LockedActivity that was started, as the system would. */
	private LockedActivity openClock() {
		// Consumes the start from the queue, so later null checks see only starts that come after
		// this one.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LockedActivity.class.getName(), started.getComponent().getClassName());
		// Window focus is granted as the system does after resume.
		clock = Robolectric.buildActivity(LockedActivity.class, started).setup().windowFocusChanged(true);
		return clock.get();
	}

	/** Lets the clock's once-a-second thread post to the main looper until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of 25 ms, about five seconds, before the final assert fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Waits out one tick of the clock's thread. */
	private static void tick() throws InterruptedException {
		// A little over one second, so at least one tick has posted before the looper is idled.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(LockedActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void chargingOpensClockShowingDateWeekTimeAndBattery() throws Exception {
		charging(45);
		LockedActivity activity = openClock();

		// The time text is checked only once the clock's thread has filled it.
		waitFor(() -> text(activity, R.id.time).matches("\\d{1,2}:\\d{2}:\\d{2}"));
		assertTrue(text(activity, R.id.date).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(text(activity, R.id.week).matches("(Mon|Tues|Wednes|Thurs|Fri|Satur|Sun)day"));
		assertEquals("battery 45%", text(activity, R.id.batterypower));

		// CHARGING_RIGHT_NOW is already set, so this broadcast only updates the text and the
		// stored level.
		charging(46);
		assertEquals("battery 46%", text(activity, R.id.batterypower));
		assertEquals(46, sp.getInt("power", 0));
		assertNull("opened once a charge", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unpluggingClosesClockOnlyWithAutostop() {
		charging(50);
		LockedActivity activity = openClock();
		// FULL is not CHARGING, so the receiver clears CHARGING_RIGHT_NOW and calls
		// batteryNoCharging, yet the clock stays open while plugged in.
		battery(BatteryManager.BATTERY_STATUS_FULL, 100, BatteryManager.BATTERY_PLUGGED_AC);
		assertFalse(activity.isFinishing());
		// Plugged 0 resets fastchargeovertime to Long.MAX_VALUE, and with autostop at its default
		// the clock finishes.
		battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 99, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Long.MAX_VALUE, sp.getLong("fastchargeovertime", 0));

		sp.edit().putBoolean("autostop", false).commit();
		clock.pause().stop().destroy();
		// Drops starts left from the first charge, so openClock sees only the one from the next
		// broadcast.
		shadowOf(app).clearNextStartedActivities();
		charging(50);
		LockedActivity second = openClock();
		// With autostop off, losing the plug leaves the clock open.
		battery(BatteryManager.BATTERY_STATUS_NOT_CHARGING, 50, 0);
		assertFalse(second.isFinishing());
	}

	@Test
	public void batteryFullForHalfAnHourNotifiesOnceAndCloses() throws Exception {
		charging(99);
		LockedActivity activity = openClock();
		long before = System.currentTimeMillis();
		// The first 100% while plugged in stamps the current time; the second keeps it, since the
		// stamp is no longer Long.MAX_VALUE.
		battery(BatteryManager.BATTERY_STATUS_FULL, 100, BatteryManager.BATTERY_PLUGGED_AC);
		long fullSince = sp.getLong("fastchargeovertime", Long.MAX_VALUE);
		assertTrue(fullSince >= before && fullSince <= System.currentTimeMillis());
		battery(BatteryManager.BATTERY_STATUS_FULL, 100, BatteryManager.BATTERY_PLUGGED_AC);
		assertEquals(fullSince, sp.getLong("fastchargeovertime", 0));
		// One tick with the battery full for less than half an hour leaves the clock open.
		tick();
		assertFalse(activity.isFinishing());

		// Half an hour passes.
		sp.edit().putLong("fastchargeovertime", fullSince - 30 * 60 * 1000).commit();
		waitFor(activity::isFinishing);
		assertEquals("battery 100%", text(activity, R.id.batterypower));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// A further tick must post nothing new: the count stays at one and the same object
		// remains.
		tick();
		assertEquals(1, shadowOf(nm).size());
		assertSame("posted once", notification, shadowOf(nm).getAllNotifications().get(0));
		assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.remainfull), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults);

		// Charging again removes the notification.
		charging(100);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void notificationVibratesWhenReminderToneIsOff() {
		sp.edit().putBoolean("remindtone", false).commit();
		// Called directly, without a clock, since only the choice of defaults is checked.
		BatteryChangedUtil.showNotification(app);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(nm).getAllNotifications().get(0).defaults);
	}

	@Test
	public void callWhileChargingStartsOpensClockWhenCallEnds() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The ringing state reaches TeleListener first, so the receiver defers the open instead of
		// starting the clock.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		charging(60);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Ending the call makes the listener start the deferred clock.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		openClock();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
		// A second call ending after the clock opened starts nothing, so the deferred open happens
		// once.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static boolean slide(View handle, int toX) {
		long now = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
		// Read before UP, because on release the handle either returns to 0 or unlocks.
		int left = handle.getLeft();
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
		return left > 0;
	}

	@Test
	public void slidingPastTwoThirdsUnlocksAndOpensSettings() {
		charging(70);
		LockedActivity activity = openClock();
		View handle = activity.findViewById(R.id.inlock);
		shadowOf(Looper.getMainLooper()).idle();

		// Half the width is short of two thirds, so the handle follows the finger but springs back
		// to 0 on release.
		assertTrue("handle follows the finger", slide(handle, MainActivity.PhoneWidth / 2));
		assertFalse(activity.isFinishing());
		assertEquals(0, handle.getLeft());

		// Nine tenths is past two thirds, so the release unlocks.
		slide(handle, MainActivity.PhoneWidth * 9 / 10);
		assertTrue(activity.isFinishing());
		clock.pause().stop().destroy();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void snapModeTapUnlocksAndOpensSettings() {
		sp.edit().putString("unlockmode", "snap").commit();
		charging(70);
		LockedActivity activity = openClock();
		// Snap mode hides the slide control and shows the tap target.
		assertEquals(View.GONE, activity.findViewById(R.id.slipunlock).getVisibility());
		View snap = activity.findViewById(R.id.snapunlock);
		assertEquals(View.VISIBLE, snap.getVisibility());

		snap.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clockUsesChosenBackgroundAndColour() {
		// Both values are read when the clock opens.
		sp.edit().putString("bgcolorpick", "grey").putInt("clockcolorpick", Color.GREEN).commit();
		charging(80);
		LockedActivity activity = openClock();
		assertEquals(R.drawable.graybg,
				shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId());
		assertEquals(Color.GREEN, ((TextView) activity.findViewById(R.id.time)).getCurrentTextColor());

		sp.edit().putString("bgcolorpick", "white").commit();
		clock.pause().stop().destroy();
		shadowOf(app).clearNextStartedActivities();
		// The unplug clears CHARGING_RIGHT_NOW, so the next charging broadcast opens a fresh clock
		// that reads the white background.
		battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 80, 0);
		charging(80);
		assertEquals(R.drawable.whitebg,
				shadowOf(openClock().getWindow().getDecorView().getBackground()).getCreatedFromResId());
	}
}
