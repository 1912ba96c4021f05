/*
 * Parses responses from the area-based weather endpoints and builds their paths, keyed either by
 * the user id or by an area id taken from the last parsed live data. parseLive stores area_id, so
 * after a successful response, later requests address that area directly. refreshLive clears it to
 * go back to the user-based paths. No query parameters are sent.
 */
package com.zenvitec.adhours.locker.weather;

import com.zenvitec.adhours.BilliApp;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoreaWeatherManager extends WeatherManager {

    /**
     * Empty until a live block has been parsed; the empty string selects the user-based paths.
     */
    String areaId = "";

    public KoreaWeatherManager(BilliApp app) {
        super(app);
    }

    @Override
    protected Live parseLive(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("live");
        areaId = data.getString("area_id");

        Integer typeInteger = typeMapper.get(data.getString("wfCode"));
        int type = typeInteger == null ? 0 : typeInteger.intValue();
        int temp = data.getInt("temp");
        return new Live(this, type, temp);
    }

    @Override
    protected ArrayList<Forecast> parseForecast(JSONObject response) throws JSONException {
        JSONObject forecastObject = response.getJSONObject("forecast");
        JSONArray array = forecastObject.getJSONArray("data");

        ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
        for (int i=0; i<array.length(); i++) {
            JSONObject data = array.getJSONObject(i);

            Integer typeInteger = typeMapper.get(data.getString("wfCode"));
            int type = typeInteger == null ? 0 : typeInteger.intValue();
            int temp = data.getInt("temp");

            String forecastDatetime = data.getString("forecast_datetime");
            // Reads the hour from the two characters before the last two, so a value ending in
            // 1500 gives hour 15.
            int hour = Integer.parseInt(forecastDatetime.substring(forecastDatetime.length() - 4, forecastDatetime.length() - 2));
            forecasts.add(new Forecast(this, hour, type, temp));
        }

        return forecasts;
    }

    @Override
    protected ArrayList<Midterm> parseMidterm(JSONObject response) throws JSONException {
        JSONObject midtermData = response.getJSONObject("midterm");
        JSONArray array = midtermData.getJSONArray("data");

        ArrayList<Midterm> midterms = new ArrayList<Midterm>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);

        for (int i=0; i<array.length(); i++) {
            JSONObject data = array.getJSONObject(i);

            Integer typeInteger = typeMapper.get(data.getString("wfCode"));
            int type = typeInteger == null ? 0 : typeInteger.intValue();
            int tempMax = data.getInt("tmx");
            int tempMin = data.getInt("tmn");

            String tmEfString = data.getString("tmEf");
            // The date is parsed in the device's default zone. Any parse failure is rethrown as
            // JSONException, so the caller's handling of bad JSON also covers bad dates.
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf.parse(tmEfString));
            } catch (Exception e) {
                throw new JSONException(e.toString());
            }
            String dayName = symbols.getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            midterms.add(new Midterm(this, dayName, day, type, tempMax, tempMin));
        }
        return midterms;
    }

    @Override
    public String makeLiveUrl() {
        String url = "";
        if (areaId.equals("")) {
            url += "/weather/live/";
            url += String.format("user/%s/", app.getPreference().getUserId());
        } else {
            url += "/weather/live/";
            url += String.format("%s/", areaId);
        }
        return url;
    }

    @Override
    public String makeAllUrl() {
        // For example, areaId 123 gives /weather/all/123/.
        return areaId.equals("") ? "/weather/all/" : String.format("%s%s/", "/weather/all/", areaId);
    }

    @Override
    public Map<String, String> makeLiveParams() {
        return null;
    }

    @Override
    public Map<String, String> makeAllParams() {
        return null;
    }

    /**
     * Forces a fresh lookup. Clearing areaId makes the request use the user path. The live request
     * goes out at once with no listener, so only the cached live and the area id change. Zeroing
     * allTimestamp makes the next loadAll fetch again.
     */
    @Override
    public void refreshLive() {
        super.refreshLive();
        areaId = "";
        requestLive(null);
        allTimestamp = 0;
    }
}
