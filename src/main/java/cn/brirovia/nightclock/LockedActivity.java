/*
 * Full-screen clock shown as a lock screen and styled from the bbmf_owner preferences. Each
 * onResume starts a LooperThread that posts TIMECHANGE to mHandler once a second, so the labels
 * are only updated on the main thread. The same loop posts BATTERYFULL once the stored fast-charge
 * time is 30 minutes old. As the BatteryChangedUtil listener, the clock updates the battery label
 * and may finish when charging stops. onStart applies the configured window brightness and onStop
 * restores automatic system brightness if it was on. Unlocking works by a slider drag or a tap,
 * depending on unlockmode.
 */
package cn.brirovia.nightclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tacotysh.analytics.TacotyAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LockedActivity extends Activity implements
		OnBatteryChangedListener, View.OnTouchListener, View.OnClickListener {
	/**
	 * These are the message codes for mHandler: one clock tick, and the fast-charge time having
	 * passed 30 minutes.
	 */
	private final static int TIMECHANGE = 1;
	private final static int BATTERYFULL = 2;

	/** The tick thread of the latest onResume, null after onPause; any other stops at its next tick. */
	private volatile LooperThread looperThread;
	private Calendar calendar;
	private String mFormat;
	private SharedPreferences sp;
	private CharSequence newDate;
	private CharSequence newTime;
	private CharSequence newWeek;
	/**
	 * Pixel width of the outlock container, which is the furthest right the slider may be dragged.
	 * It is set in onWindowFocusChanged after layout, so it is 0 until then.
	 */
	private static int rightbound = 0;
	/**
	 * Records whether system brightness was automatic at onStart, so onStop can switch it back
	 * after modifyScreenBrightness forced manual mode.
	 */
	private static boolean SCREEN_BRIGHTNESS_MODE_AUTOMATIC = false;
	private RelativeLayout lockout;
	private ImageView lockin;
	private LinearLayout slipunlock;
	private ImageView snapunlock;
	/**
	 * Raw x of the previous touch event, so each move shifts the slider only by the distance since
	 * the last event.
	 */
	private int lastX = 0;
	private TextView tv_date, tv_week, tv_time, tv_power;

	@Override
	public void onAttachedToWindow() {
		// 2004: keyguard window type
		this.getWindow().setType(2004);
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locked);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		BatteryChangedUtil.setBCListener(this);

		// The 12-hour pattern has no AM/PM marker.
		mFormat = DateFormat.is24HourFormat(this) ? "HH:mm:ss" : "h:mm:ss";

		sp = getSharedPreferences("bbmf_owner", Context.MODE_PRIVATE);

		// Any value other than black or grey falls through to the white background.
		String bgcolor = sp.getString("bgcolorpick", "black");
		// 设置时钟背景
		if (bgcolor.equals("black")) {
			getWindow().setBackgroundDrawableResource(R.drawable.lockscreen);
		} else if (bgcolor.equals("grey")) {
			getWindow().setBackgroundDrawableResource(R.drawable.graybg);
		} else {
			getWindow().setBackgroundDrawableResource(R.drawable.whitebg);
		}

		// 设置时钟字体风格及阴影效果
		int textcolor = sp.getInt("clockcolorpick",
				Color.parseColor("#0fd3fc"));
		// The shadow glow uses the text colour at alpha 200 out of 255.
		int lightcolor = Color.argb(200, Color.red(textcolor),
				Color.green(textcolor), Color.blue(textcolor));
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/NightClock.ttf");

		tv_date = findViewById(R.id.date);
		tv_week = findViewById(R.id.week);
		tv_time = findViewById(R.id.time);
		tv_power = findViewById(R.id.batterypower);

		tv_date.setTypeface(typeface);
		tv_date.setTextColor(textcolor);
		tv_date.setShadowLayer(10f, 0, 0, lightcolor);

		tv_week.setTypeface(typeface);
		tv_week.setTextColor(textcolor);
		tv_week.setShadowLayer(10f, 0, 0, lightcolor);

		tv_time.setTypeface(typeface);
		tv_time.setTextColor(textcolor);
		tv_time.setShadowLayer(15f, 0, 0, lightcolor);

		tv_power.setTypeface(typeface);
		tv_power.setTextColor(textcolor);
		tv_power.setShadowLayer(10f, 0, 0, lightcolor);
		tv_power.setText("battery " + sp.getInt("power", 0) + "%");

		slipunlock = findViewById(R.id.slipunlock);
		lockout = findViewById(R.id.outlock);
		lockin = findViewById(R.id.inlock);
		lockin.setOnTouchListener(this);
		lockin.layout(0, 0, lockin.getWidth(), lockin.getHeight());

		snapunlock = findViewById(R.id.snapunlock);
		snapunlock.setOnClickListener(this);

		// Only the exact value snap swaps the slider for the tap button; the slider is the
		// default.
		if (sp.getString("unlockmode", "slip").equals("snap")) {
			slipunlock.setVisibility(View.GONE);
			snapunlock.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		rightbound = lockout.getRight() - lockout.getLeft();
	}

	@Override
	protected void onStart() {
		super.onStart();

		calendar = Calendar.getInstance();

		// 锁屏亮度控制
		try {
			SCREEN_BRIGHTNESS_MODE_AUTOMATIC = isAutoBrightness();
		} catch (Settings.SettingNotFoundException e) {
			SCREEN_BRIGHTNESS_MODE_AUTOMATIC = false;
			e.printStackTrace();
		}
		modifyScreenBrightness(SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				sp.getInt("screenbrightness", 50));

		// 锁屏时候横竖屏切换禁止
		if (!sp.getBoolean("horizontalscreen", true)) {
			// When horizontalscreen is off, the clock is held in portrait. Otherwise the
			// device-wide auto-rotate setting is switched on, rather than only this activity's
			// orientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);// 自动旋转
		}
	}

	// 修改亮度
	private void modifyScreenBrightness(boolean mode, int b) {
		// Brightness is a percentage with a floor of 10. A stored 5 becomes 0.10 for the window,
		// and the default 50 becomes 0.5.
		if (b < 10)
			b = 10;
		// With system auto-brightness on, the mode is switched to manual for the whole device;
		// recoverScreenBrightness switches it back in onStop.
		if (mode)
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = b / 100.f;
		getWindow().setAttributes(lp);
	}

	// 是否自动调节亮度
	private boolean isAutoBrightness() throws Settings.SettingNotFoundException {
		return Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	/**
	 * Ticks once a second until onPause clears looperThread or a later onResume starts a new thread.
	 */
	class LooperThread extends Thread {
		public void run() {
			try {
				// The loop compares itself with the field instead of reading a flag, so both
				// onPause and a newer onResume end it within about a second.
				while (looperThread == this) {
					// 持续高电量检测
					if (System.currentTimeMillis()
							- sp.getLong("fastchargeovertime", Long.MAX_VALUE) >= (1000 * 60 * 30)) {
						// With no stored fastchargeovertime, now minus Long.MAX_VALUE is far below
						// 1,800,000 ms, so this never fires. Once the stored time is 30 minutes
						// old, it fires on every tick for as long as that value stays stored.
						Log.i("dev_owner", "batteryfull");
						mHandler.sendEmptyMessage(BATTERYFULL);
					}

					mHandler.sendEmptyMessage(TIMECHANGE);
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		TacotyAgent.onResume(this, "YOUR_TACOTY_APP_ID");
		super.onResume();
		// Each resume gets a new thread. The previous one, if it is still sleeping, sees on waking
		// that it is no longer current and stops.
		looperThread = new LooperThread();
		looperThread.start();
	}

	@Override
	protected void onPause() {
		TacotyAgent.onPause(this, "YOUR_TACOTY_APP_ID");
		super.onPause();
		// Clearing the field stops the tick loop, so nothing is posted while the activity is
		// paused.
		looperThread = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("dev_owner", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		super.onStop();
		recoverScreenBrightness(SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	// 恢复系统亮度
	private void recoverScreenBrightness(boolean mode) {
		if (mode)
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer clock may already be the listener; only this one is released.
		if (BatteryChangedUtil.bcListener == this)
			BatteryChangedUtil.release();

		// 滑动解屏
		if (sp.getString("unlockmode", "slip").equals("slip")) {
			// In slip mode, destroying this clock, for example after the drag or an autostop
			// finish, reopens MainActivity here. Snap mode opens it in onClick instead.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * The handler is created on the main thread along with the activity, so messages from
	 * LooperThread are handled there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMECHANGE:
				// Set here on the main thread, the only one that uses calendar.
				calendar.setTimeInMillis(System.currentTimeMillis());
				newDate = DateFormat.format("yyyy-MM-dd", calendar);
				// The weekday and time use fixed US formats, so the weekday is always the full
				// English name.
				newWeek = new SimpleDateFormat("EEEE", Locale.US)
						.format(calendar.getTime());
				newTime = new SimpleDateFormat(mFormat, Locale.US)
						.format(calendar.getTime());

				tv_date.setText(newDate);
				tv_week.setText(newWeek);
				tv_time.setText(newTime);
				break;
			case BATTERYFULL:
				NightClockReceiver.CHARGING_RIGHT_NOW = false;
				tv_power.setText("battery 100%");

				// nm stays non-null until cancelNotification, so ticks after the first do not post
				// the notification again.
				if (BatteryChangedUtil.nm == null)
					BatteryChangedUtil.showNotification(getApplicationContext());

				// 充电不断开则锁屏退出
				if (sp.getBoolean("autostop", true)) {
					// With autostop on, which is the default, the clock closes on the first
					// BATTERYFULL.
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void powerChange(int power) {
		tv_power.setText("battery " + power + "%");
	}

	@Override
	public void batteryCharging() {
		// Cancelling also clears nm, so a later BATTERYFULL may post the notification again.
		BatteryChangedUtil.cancelNotification();
	}

	@Override
	public void batteryNoCharging(int status) {
		// Only the not-charging and discharging statuses close the clock; any other status passed
		// here is ignored.
		if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
			if (sp.getBoolean("autostop", true))
				finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so Activity's default key handling does not run.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int left = v.getLeft() + dx;
			int top = v.getTop();
			int right = v.getRight() + dx;
			int bottom = v.getBottom();
			// The slider is clamped to [0, rightbound]. With a 100-pixel slider and rightbound
			// 600, a move to left 550 gives right 650, which is pulled back to 500..600.
			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}
			if (right > rightbound) {
				right = rightbound;
				left = right - v.getWidth();
			}
			v.layout(left, top, right, bottom);
			lastX = (int) event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
			lastX = (int) event.getRawX();
			// Releasing past two-thirds of PhoneWidth unlocks, for example past 720 on a
			// 1080-pixel screen; otherwise the slider snaps back to the start.
			if (lastX > MainActivity.PhoneWidth * 2 / 3) {
				finish();
			} else
				v.layout(0, 0, v.getWidth(), v.getHeight());
			break;
		}
		// Consuming ACTION_DOWN keeps the move and up events coming to this view.
		return true;
	}

	// 快照解锁
	@Override
	public void onClick(View v) {
		// Snap unlock opens MainActivity itself, because onDestroy does so only in slip mode.
		Intent intent = new Intent(LockedActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_bottom2top, R.anim.out_bottom2top);
		finish();
	}
}
