/*
 * Holds one day of the multi-day outlook: weekday name, day of month, condition type, and high and
 * low temperatures.
 */
package com.zenvitec.adhours.locker.weather;

public class Midterm extends Weather {
	String dayName;
	int day;
	int tempMax;
	int tempMin;

	public Midterm(WeatherManager weatherManager, String dayName, int day, int type, int tempMax, int tempMin) {
		super(weatherManager, type);
		this.dayName = dayName;
		this.day = day;
		this.tempMax = tempMax;
		this.tempMin = tempMin;
	}

	public String getDayName() {
		return dayName;
	}

	public int getDay() {
		return day;
	}

	public String getTempMax() {
		return getTempString(tempMax);
	}

	public String getTempMin() {
		return getTempString(tempMin);
	}

	/**
	 * Always uses the day icon, whatever the current hour.
	 */
	public int getSmallImage() {
		return manager.getSmallImage(HOUR_TYPE_DAY, type);
	}
}
