/*
 * Draws the power bitmap centred in the view, cropped from its left edge to the battery percentage
 * stored under power in the bbmf_owner preferences. The bitmap is decoded once at construction. It
 * is drawn only while releaseRes has not recycled it.
 */
package cn.brirovia.nightclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
	private Bitmap power;
	private int width, height, start_x, start_y, _height, _width;
	private SharedPreferences sp;
	
	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sp = context.getSharedPreferences("bbmf_owner", Context.MODE_PRIVATE);
		releaseRes();
		power = BitmapFactory.decodeResource(getResources(), R.drawable.power);
		width = power.getWidth();
		height = power.getHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		_width = w;
		_height = h;
	}

	public void releaseRes() {
		if (power != null) {
			power.recycle();
			power = null;
		}
		System.gc();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (power != null && !power.isRecycled()) {
			try {
				// The centre offsets come from the size saved in onSizeChanged. They become
				// negative when the view is smaller than the bitmap.
				start_x = (_width - width) / 2;
				start_y = (_height - height) / 2;
				int power_level = sp.getInt("power", 100);
				// With a 200-pixel bitmap and power 45, pwl is 0.45 and the kept strip is 90
				// pixels wide. A level of 0 gives width 0, which createBitmap rejects with an
				// IllegalArgumentException; the catch below takes it and nothing is drawn.
				float pwl = power_level / 100.0f;
				Bitmap battery_current = Bitmap
						.createBitmap(power, 0, 0,
								(int) (power.getWidth() * pwl),
								power.getHeight());
				canvas.drawBitmap(battery_current, start_x, start_y, null);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
