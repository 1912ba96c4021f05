/*
 * Holds one hourly forecast point: hour of day, condition type and temperature.
 */
package com.zenvitec.adhours.locker.weather;

public class Forecast extends Weather{
    int hour;
    int temperature;

    public Forecast(WeatherManager weatherManager, int hour, int type, int temperature) {
        super(weatherManager, type);
        this.hour = hour;
        this.temperature = temperature;
    }

    public int getHour() {
		return hour;
	}

    public String getTemp() {
		return getTempString(temperature);
	}

	/**
	 * Picks the night or day icon from the forecast's own hour, not the current time. For example,
	 * hour 21 gives the night icon and hour 9 the day icon.
	 */
	public int getSmallImage() {
        if (WeatherManager.isNightTime(hour)) {
            return manager.getSmallImage(HOUR_TYPE_NIGHT, type);
        } else {
            return manager.getSmallImage(HOUR_TYPE_DAY, type);
        }
    }
}
