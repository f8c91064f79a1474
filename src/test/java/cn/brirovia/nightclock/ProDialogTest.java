/*
 * Shows ProDialog over a built MainActivity and presses its buttons. OK must start a VIEW intent
 * for the store page of the pro package and dismiss the dialog; cancel must only dismiss it.
 */
package cn.brirovia.nightclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProDialogTest {
	private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	private AlertDialog show() {
		new ProDialog(activity).showDialog();
		// The latest dialog Robolectric recorded, which is the one just shown, since each test
		// builds its own.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void okOpensProInMarketAndCloses() {
		AlertDialog dialog = show();
		assertEquals("Night Clock(no ads)", shadowOf(dialog).getTitle().toString());

		dialog.findViewById(R.id.ok).performClick();
		// The start is recorded against the activity the dialog was given.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=cn.brirovia.nightclock.pro", market.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelCloses() {
		AlertDialog dialog = show();
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		// Nothing was started, so cancel only dismissed the dialog.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
