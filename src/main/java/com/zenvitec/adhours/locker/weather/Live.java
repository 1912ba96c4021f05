/*
 * Holds the current condition type and temperature, as an integer for comparison and as a string
 * such as 23° for display.
 */
package com.zenvitec.adhours.locker.weather;

public class Live extends Weather {
	int temperature;
	
	public Live(WeatherManager weatherManager, int type, int temperature) {
		super(weatherManager, type);
		this.temperature = temperature;
	}
	
	public String getTemp() {
		return getTempString(temperature);
	}

	public int getTempNum() {
		return temperature;
	}
}
