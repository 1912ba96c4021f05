/*
 * Fetches weather through the app's HTTP client and caches it for CACHE_SECONDS. loadLive gets
 * live conditions alone; loadAll gets live conditions, the hourly forecast and the daily outlook
 * together. Subclasses supply the paths, query parameters and JSON parsing. This class decides
 * when to request, stores the parsed results in shared fields (live is written by both paths), and
 * maps condition types to day or night icons.
 */
package com.zenvitec.adhours.locker.weather;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WeatherManager {
	static final int CACHE_SECONDS = 3600;

	/**
	 * Constant names are the condition codes matched against response strings. Ordinals are the
	 * type values used as indices into the icon arrays.
	 */
	protected enum Type {
        clear, partly_cloudy, mostly_cloudy, cloudy, rain, snow, rain_or_snow
	}

	/**
	 * Each icon array has one entry per Type ordinal. The night arrays differ from the day ones
	 * only for the first three types; the rest reuse the day drawables.
	 */
	private static final int[] smallDayImages = {
			R.drawable.weather_0_2, R.drawable.weather_1_2, R.drawable.weather_2_2, R.drawable.weather_3_2, R.drawable.weather_4_2, R.drawable.weather_5_2,
			R.drawable.weather_6_2};
	private static final int[] smallNightImages = {
			R.drawable.weather_0_2_n, R.drawable.weather_1_2_n, R.drawable.weather_2_2_n, R.drawable.weather_3_2, R.drawable.weather_4_2, R.drawable.weather_5_2,
			R.drawable.weather_6_2};
	private static final int[] lockscreenDayImages = {
			R.drawable.weather_0_3, R.drawable.weather_1_3, R.drawable.weather_2_3, R.drawable.weather_3_3, R.drawable.weather_4_3, R.drawable.weather_5_3,
			R.drawable.weather_6_3};

	private static final int[] lockscreenNightImages = {
			R.drawable.weather_0_3_n, R.drawable.weather_1_3_n, R.drawable.weather_2_3_n, R.drawable.weather_3_3, R.drawable.weather_4_3, R.drawable.weather_5_3,
			R.drawable.weather_6_3};

	private static final int[] largeDayImages = {
			R.drawable.weather_0_1, R.drawable.weather_1_1, R.drawable.weather_2_1, R.drawable.weather_3_1, R.drawable.weather_4_1, R.drawable.weather_5_1,
			R.drawable.weather_6_1};
	private static final int[] largeNightImages = {
			R.drawable.weather_0_1_n, R.drawable.weather_1_1_n, R.drawable.weather_2_1_n, R.drawable.weather_3_1, R.drawable.weather_4_1, R.drawable.weather_5_1,
			R.drawable.weather_6_1};

	/**
	 * Maps a code name to its ordinal, for example rain to 4. Unknown codes return null, which the
	 * parsers turn into 0.
	 */
	protected static final HashMap<String, Integer> typeMapper = new HashMap<String, Integer>(Type.values().length);
	static {
		for (Type type : Type.values()) {
			typeMapper.put(type.name(), type.ordinal());
		}
	}

	/**
	 * Times of the last live and full requests, set when a request is sent rather than when it
	 * returns.
	 */
	int liveTimestamp = 0;
	int allTimestamp = 0;
	Live live;
	ArrayList<Forecast> forecasts;
	ArrayList<Midterm> midterms;
    BilliApp app;

    public WeatherManager(BilliApp app) {
		this.app = app;
	}

	public static interface LoadLiveListner {
		void onStart(Live live);
		void onFinished(Live live);
	}
	public static interface LoadAllListener {
		void onFinished(Live live, ArrayList<Forecast> forecasts, ArrayList<Midterm> midterms);
		void onErrorResponse();
	}

	public void loadLive(final LoadLiveListner listner) {
		// Returns without calling the listener in two cases: a test user on the Korea manager, or
		// location turned off for the Geo manager.
		if (app.getPreference().isTestUser() && this instanceof KoreaWeatherManager) {
			BilliLog.d("loadLive", "korea test user");
			return;
		}
		if (this instanceof GeoWeatherManager && !app.getPreference().isEnableLocation()) {
			BilliLog.d("loadLive", "location is disabled");
			return;
		}
		// A cached live is reused until CACHE_SECONDS after the last request. With no cached live,
		// a request goes out whatever the timestamp.
		if (TimeUtil.getCurrentTimestamp() < liveTimestamp + CACHE_SECONDS && live != null) {
            BilliLog.d("loadLive", "from cache");
            if (listner != null) {
                listner.onFinished(live);
            }
        } else {
			if (listner != null) {
				// onStart receives the previous live, which may be null or stale, so the caller
				// can show it while waiting.
				listner.onStart(live);
			}
            BilliLog.d("loadLive", "request");
            requestLive(listner);
        }
	}

	protected void requestLive(final LoadLiveListner listener) {
		// Stamped before sending, so once a result exists, calls within the hour are served from
		// cache. On a network error or a parse failure the listener gets no onFinished call.
		liveTimestamp = TimeUtil.getCurrentTimestamp();
		app.getClient().requestGet(makeLiveUrl(), makeLiveParams(),  new BilliClient.ResponseListener() {
			@Override
			public void onSuccess(Object object) {
				handleLiveResponse((JSONObject) object);
			}

			public void handleLiveResponse(JSONObject response) {
				try {
					live = parseLive(response);

					if (listener != null) {
						listener.onFinished(live);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int statusCode, String responseBody) {
			}

			@Override
			public void onEnd() {
			}
		});
	}

    public void loadAll(final LoadAllListener listener) {
		// All three parts must be present and the full fetch must be fresh. A live fetched on its
		// own does not satisfy this check.
		if (TimeUtil.getCurrentTimestamp() < allTimestamp + CACHE_SECONDS && live != null && forecasts != null && midterms != null) {
			listener.onFinished(live, forecasts, midterms);
		} else {
			fetchAll(listener);
		}
	}

	private void fetchAll(final LoadAllListener listener) {
		allTimestamp = TimeUtil.getCurrentTimestamp();
		app.getClient().requestGet(makeAllUrl(), makeAllParams(), new BilliClient.ResponseListener() {
			@Override
			public void onSuccess(Object object) {
                handleAllResponse((JSONObject) object);
			}

            public void handleAllResponse(JSONObject response) {
                try {
                    // The parts are parsed in this order and assigned one by one. A failure in the
                    // forecast or outlook leaves the new live stored while the listener gets
                    // onErrorResponse. For the Korea manager, this order also stores the area id
                    // first.
                    live = parseLive(response);
                    forecasts = parseForecast(response);
                    midterms = parseMidterm(response);
                    listener.onFinished(live, forecasts, midterms);
                } catch (JSONException e) {
                    listener.onErrorResponse();
                    e.printStackTrace();
                }
            }

			@Override
			public void onError(int statusCode, String responseBody) {
                listener.onErrorResponse();
			}

			@Override
			public void onEnd() {

			}
		});
	}

	abstract protected Live parseLive(JSONObject response) throws JSONException;
	abstract protected ArrayList<Forecast> parseForecast(JSONObject response) throws JSONException;
	abstract protected ArrayList<Midterm> parseMidterm(JSONObject response) throws JSONException;

	private boolean isNightNow() {
		return isNightTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	public int getSmallImage(int type) {
		return isNightNow() ? smallNightImages[type] : smallDayImages[type];
	}

	public int getSmallLockscreenImage(int type) {
        return isNightNow() ? lockscreenNightImages[type] : lockscreenDayImages[type];
	}

	/**
	 * Any hourType other than 1, the night value, selects the day icon.
	 */
	public int getSmallImage(int hourType, int type) {
		if (hourType == 1)
			return smallNightImages[type];
		else
			return smallDayImages[type];
	}

	public int getLargeImage(int type) {
		return isNightNow() ? largeNightImages[type] : largeDayImages[type];
	}

	/**
	 * Night runs from 18:00 to 05:59, so hours 5 and 18 are night and hour 6 is day.
	 */
	public static boolean isNightTime(int hour) {
		return hour < 6 || hour >= 18;
    }

    public abstract String makeLiveUrl();
    public abstract String makeAllUrl();
    public abstract Map<String, String> makeLiveParams();
    public abstract Map<String, String> makeAllParams();
    /**
     * Does nothing here; KoreaWeatherManager overrides it to drop its area id and fetch again.
     */
    public void refreshLive() {}
}
