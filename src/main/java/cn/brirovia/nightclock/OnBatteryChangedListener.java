/*
 * Callbacks for battery charging, non-charging with a temperature, and power-level reports.
 */
package cn.brirovia.nightclock;

public interface OnBatteryChangedListener 
{
	void batteryCharging();
	
	void batteryNoCharging(int temp);
	
	void powerChange(int power);
}
