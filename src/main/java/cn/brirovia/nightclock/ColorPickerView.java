package cn.brirovia.nightclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour ring for ClockColorPreference. The colours run round the ring, the current colour shows
 * in the middle; touching the ring picks the colour under the finger and tapping the middle hands
 * the current colour to the listener.
 */
public class ColorPickerView extends View {
	private final OnColorChangedListener listener;
	private final int[] colors;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float size;

	public ColorPickerView(Context context, OnColorChangedListener listener, int[] colors,
			int initialColor) {
		super(context);
		this.listener = listener;
		this.colors = colors;
		size = 200 * getResources().getDisplayMetrics().density;
		ringPaint.setShader(new SweepGradient(size / 2, size / 2, colors, null));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(size / 5);
		centerPaint.setColor(initialColor);
	}

	public int getCurrentColor() {
		return centerPaint.getColor();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) size, (int) size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring keeps clear of the edges, which the dialog's negative padding cuts off.
		canvas.drawCircle(size / 2, size / 2, size * 0.3f, ringPaint);
		canvas.drawCircle(size / 2, size / 2, size / 8, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - size / 2;
		float y = event.getY() - size / 2;
		boolean inCenter = Math.hypot(x, y) <= size / 8;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!inCenter) {
				// The sweep gradient starts at 3 o'clock and runs clockwise.
				double unit = Math.atan2(y, x) / (2 * Math.PI);
				centerPaint.setColor(colorAt(unit < 0 ? unit + 1 : unit));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (inCenter)
				listener.colorchange(centerPaint.getColor());
			break;
		}
		return true;
	}

	/** The colour at a fraction of the ring, blended between its two neighbours. */
	private int colorAt(double unit) {
		double p = unit * (colors.length - 1);
		int i = Math.min((int) p, colors.length - 2);
		double t = p - i;
		int from = colors[i], to = colors[i + 1];
		return Color.argb(blend(Color.alpha(from), Color.alpha(to), t),
				blend(Color.red(from), Color.red(to), t),
				blend(Color.green(from), Color.green(to), t),
				blend(Color.blue(from), Color.blue(to), t));
	}

	private static int blend(int from, int to, double t) {
		return (int) Math.round(from + (to - from) * t);
	}
}
