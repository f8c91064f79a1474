package cn.brirovia.nightclock;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen and start of the app. The settings live in "bbmf_owner", where LockedActivity
 * reads them.
 */
public class MainActivity extends PreferenceActivity {
	/** Screen width in pixels; LockedActivity unlocks past two thirds of it. */
	public static int PhoneWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getPreferenceManager().setSharedPreferencesName("bbmf_owner");
		addPreferencesFromResource(R.xml.setting);

		PhoneWidth = getWindowManager().getDefaultDisplay().getWidth();
		startService(new Intent(this, NightClockService.class));
	}
}
