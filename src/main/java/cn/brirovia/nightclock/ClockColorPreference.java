/*
 * Shows a colour-picker dialog for a clock colour preference and stores the chosen colour as an
 * int under the preference's key. A colour is saved in one of two ways: the picker's colorchange
 * callback saves it and closes the dialog, or the OK button saves the picker's current colour. In
 * both cases the value is committed before callChangeListener runs, and that call's return value
 * is not used.
 */
package cn.brirovia.nightclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class ClockColorPreference extends DialogPreference {
	private ColorPickerView cmView;
	private OnColorChangedListener occl;
	
	public ClockColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		occl = new OnColorChangedListener() {

			@Override
			public void colorchange(int color) {
				final SharedPreferences.Editor editor = getEditor();				
				editor.putInt(getKey(), color);
				editor.commit();
				callChangeListener(new Integer(color));
				getDialog().dismiss();
			}
		};

		LinearLayout layout = new LinearLayout(getContext());
		layout.setPadding(-20, -20, -20, -20);
		layout.setOrientation(LinearLayout.VERTICAL);
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// Seven swatches are handed to the picker, with red both first and last.
		int[] clockcolor = { Color.RED, Color.MAGENTA, Color.BLUE,
				             Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED
				           };
		// The picker starts on the stored colour, or on the same fixed default that LockedActivity
		// uses when nothing is stored.
		cmView = new ColorPickerView(getContext(), occl, clockcolor,
				prefs.getInt(getKey(), Color.parseColor("#0fd3fc")));
		LinearLayout.LayoutParams layoutpr = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutpr.gravity = Gravity.CENTER;
		cmView.setLayoutParams(layoutpr);
		layout.addView(cmView);

		builder.setView(layout);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final SharedPreferences.Editor editor = getEditor();
						editor.putInt(getKey(), cmView.getCurrentColor());
						editor.commit();
						callChangeListener(new Integer(cmView.getCurrentColor()));
					}
		});
	}
}
