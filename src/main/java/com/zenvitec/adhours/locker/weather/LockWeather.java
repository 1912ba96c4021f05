/*
 * Loads the current weather for the lock screen. The listener is told whether the temperature or
 * condition changed since the last successful load, compared against values cached in this object.
 */
package com.zenvitec.adhours.locker.weather;

import com.zenvitec.adhours.BilliApp;

public class LockWeather {
	BilliApp context;
	int cachedTempNum = 999; // makes result of first compare false
	int cachedType = -1; // makes it false
	
	public LockWeather(BilliApp context) {
		this.context = context;
	}
	
	public int getCurrentWeatherTempNum() {
		return cachedTempNum;
	}

	public int getCurrentWeatherType() {
		return cachedType;
	}
	
	public static interface LoadListener {
		public void onSuccess(boolean changed, int smallImage, String tempString);
		public void onError();
	}
	
	/**
	 * When loadLive returns early without a callback, neither listener method fires. A null live
	 * is reported as an error.
	 */
	public void load(final LoadListener listener) {
		context.getWeather().loadLive(new WeatherManager.LoadLiveListner() {
			
			@Override
			public void onFinished(Live live) {
				if (live == null) {
					listener.onError();
				} else {
					int smallImage = live.getSmallLockscreenImage();
					if (cachedTempNum == live.getTempNum() && cachedType == live.getType()) {
						listener.onSuccess(false, smallImage, live.getTemp());
					} else {
						cachedTempNum = live.getTempNum();
						cachedType = live.getType();
						listener.onSuccess(true, smallImage, live.getTemp());
					}
				}
			}
			
			@Override
			public void onStart(Live live) {
			}
		});
	}
}
