/*
 * Base for the weather values. It keeps the condition type, an index into the manager's icon
 * arrays, and asks the manager for the icon that fits the current time.
 */
package com.zenvitec.adhours.locker.weather;

public class Weather {
	public static final int HOUR_TYPE_DAY = 0;
	public static final int HOUR_TYPE_NIGHT = 1;

	WeatherManager manager;
	int type;

	protected Weather(WeatherManager weatherManager, int type) {
		this.manager = weatherManager;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Formats, for example, -3 as -3°.
	 */
	public static String getTempString(int temperature) {
		return String.format("%d°", temperature);
	}

	public int getSmallImage() {
		return manager.getSmallImage(type);
	}

	public int getSmallLockscreenImage() {
		return manager.getSmallLockscreenImage(type);
	}

	public int getLargeImage() {
		return manager.getLargeImage(type);
	}
}
