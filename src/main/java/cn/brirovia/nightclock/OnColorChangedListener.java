/*
 * Single callback that receives a new color as an int.
 */
package cn.brirovia.nightclock;

public interface OnColorChangedListener
{
	public void colorchange(int color);
}
