/*
 * Drives the settings list with simulated taps and checks what lands in the shared preferences
 * file, and drives the colour picker dialog with touch events placed by angle and distance. After
 * each tap or dialog click the main looper is idled, so dialogs show and writes finish before the
 * asserts.
 */
package cn.brirovia.nightclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen: it starts the service, and each setting stores what LockedActivity reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = app.getSharedPreferences("bbmf_owner", Context.MODE_PRIVATE);
	/**
	 * Built fresh for each test, since JUnit makes a new instance per test method; setup runs
	 * onCreate, which starts the service and sets PhoneWidth.
	 */
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** Taps a setting in the list, as a finger would. */
	private void tap(String key) {
		ListView list = activity.getListView();
		// Matches rows by identity with the Preference object; a key not in the list clicks
		// nothing, and the caller's assert then fails.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == activity.findPreference(key))
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsBatteryAndSettingsAndStartsService() {
		assertTrue(activity.findViewById(R.id.power) instanceof BatteryView);
		assertEquals(6, activity.getListView().getCount());
		assertEquals(NightClockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, MainActivity.PhoneWidth);
	}

	@Test
	public void settingsStoreWhatTheClockReads() {
		tap("bgcolorpick");
		// Item 1 is the second entry; the stored string comes from the list's entry values, so
		// reordering them changes what is expected.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("grey", sp.getString("bgcolorpick", null));

		tap("unlockmode");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("snap", sp.getString("unlockmode", null));

		tap("autostop");
		// Reading with a default of true means only a written false passes; one tap toggles the
		// checkbox.
		assertFalse(sp.getBoolean("autostop", true));
	}

	private ColorPickerView openColourPicker() {
		tap("clockcolorpick");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The picker is the first child of the dialog's custom view; the cast fails if that layout
		// changes.
		return (ColorPickerView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
	}

	/** Touches the picker at an angle (degrees, clockwise from 3 o'clock) and distance from its middle. */
	private static void touch(ColorPickerView picker, double degrees, double radius, int... actions) {
		// Screen y grows downward, so larger angles turn clockwise like the ring's gradient: 180
		// degrees at radius r gives (w/2 - r, h/2), the nine o'clock point.
		float x = (float) (picker.getWidth() / 2 + radius * Math.cos(Math.toRadians(degrees)));
		float y = (float) (picker.getHeight() / 2 + radius * Math.sin(Math.toRadians(degrees)));
		for (int action : actions)
			picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void colourPickedOnTheRingIsStoredByTappingTheMiddle() {
		ColorPickerView picker = openColourPicker();
		assertEquals(Color.parseColor("#0fd3fc"), picker.getCurrentColor());
		// 0.3 of the width is the radius onDraw uses for the ring, so touches land in the middle
		// of the stroke.
		double ring = picker.getWidth() * 0.3;

		// atan2 gives pi here, so unit is 0.5; the UP lies outside the middle, so the listener is
		// not called and the dialog stays open.
		touch(picker, 180, ring, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(Color.CYAN, picker.getCurrentColor());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Radius 0 is inside size/8: DOWN changes nothing, and UP hands the colour to the
		// listener, which stores it and closes the dialog.
		touch(picker, 0, 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(Color.CYAN, sp.getInt("clockcolorpick", 0));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void okStoresTheColourBlendedBetweenNeighbours() {
		ColorPickerView picker = openColourPicker();
		// A quarter of the way from red to magenta, the first two colours of the ring.
		touch(picker, 15, picker.getWidth() * 0.3, MotionEvent.ACTION_DOWN);
		// unit is 15/360 = 1/24; a quarter of the way gives t = 0.25, so blue blends to round(255
		// * 0.25) = round(63.75) = 64, while red 255 and green 0 stay.
		assertEquals(Color.rgb(255, 0, 64), picker.getCurrentColor());

		// The positive button stores the current colour without a tap on the middle.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.rgb(255, 0, 64), sp.getInt("clockcolorpick", 0));
	}
}
