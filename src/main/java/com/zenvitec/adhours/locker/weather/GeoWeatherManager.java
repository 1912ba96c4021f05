/*
 * Turns responses from the location-based weather endpoints into Live, Forecast and Midterm
 * objects, and builds their request paths and query parameters. WeatherManager fetches with
 * makeLiveUrl or makeAllUrl and the matching params, then passes the JSON to the parse methods.
 * The paths are fixed; the location travels only in the q parameter, built from the stored
 * latitude and longitude. Condition codes unknown to typeMapper fall back to type 0.
 */
package com.zenvitec.adhours.locker.weather;

import com.zenvitec.adhours.BilliApp;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoWeatherManager extends WeatherManager {

    public GeoWeatherManager(BilliApp app) {
        super(app);
    }

    @Override
    protected Live parseLive(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("live");

        Integer typeInteger = typeMapper.get(data.getString("w_code"));
        int type = typeInteger == null ? 0 : typeInteger.intValue();
        int temp = data.getInt("t");
        return new Live(this, type, temp);
    }

    @Override
    protected ArrayList<Forecast> parseForecast(JSONObject response) throws JSONException {
        JSONArray array = response.getJSONArray("forecast");

        ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
        for (int i=0; i<array.length(); i++) {
            JSONObject data = array.getJSONObject(i);

            Integer typeInteger = typeMapper.get(data.getString("w_code"));
            int type = typeInteger == null ? 0 : typeInteger.intValue();
            int temp = data.getInt("t");
            Calendar calendar = parseDate(data.getString("dt"));
            // Times are read as UTC, but the calendar reports the hour in the device's default
            // time zone. Only points whose local hour is a multiple of three are kept, so hour 15
            // is kept and hour 16 dropped.
            if (calendar != null && calendar.get(Calendar.HOUR_OF_DAY) % 3 == 0) {
                forecasts.add(new Forecast(this, calendar.get(Calendar.HOUR_OF_DAY), type, temp));
            }
        }
        return forecasts;
    }

    @Override
    protected ArrayList<Midterm> parseMidterm(JSONObject response) throws JSONException {
        JSONArray array = response.getJSONArray("midterm");

        ArrayList<Midterm> midterms = new ArrayList<Midterm>();
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);

        Calendar todayCal = Calendar.getInstance();
        // One entry is dropped. If the first entry's day of month matches today's, the first is
        // skipped and the last kept; otherwise the last is skipped. With five entries and the
        // first dated today, entries 1 to 4 are used; otherwise entries 0 to 3. Only the day of
        // month is compared, not the month or year.
        boolean includeLastDay = true;

        for (int i=0; i<array.length(); i++) {
            if (i == array.length() - 1 && includeLastDay) {
                continue;
            }
            JSONObject data = array.getJSONObject(i);

            Integer typeInteger = typeMapper.get(data.getString("w_code"));
            int type = typeInteger == null ? 0 : typeInteger.intValue();
            int tempMax = data.getInt("t_h");
            int tempMin = data.getInt("t_l");
            Calendar calendar = parseDate(data.getString("dt"));

            if (calendar == null) {
                continue;
            }

            if (i == 0 && calendar.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH)) {
                includeLastDay = false;
                continue;
            }
            // Short weekday names are indexed by DAY_OF_WEEK, which runs from 1 for Sunday; index
            // 0 of the array holds no name.
            String dayName = symbols.getShortWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            midterms.add(new Midterm(this, dayName, day, type, tempMax, tempMin));
        }
        return midterms;
    }

    @Override
    public Map<String, String> makeLiveParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        String geoLat = app.getPreference().getGeoLat();
        // A missing coordinate is sent as the literal text null, so the query still has both
        // parts, for example 37.5,null.
        if (geoLat == null) {
            geoLat = "null";
        }
        String geoLon = app.getPreference().getGeoLon();
        if (geoLon == null) {
            geoLon = "null";
        }
        params.put("q", geoLat + "," + geoLon);
        return params;
    }

    @Override
    public Map<String, String> makeAllParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        String geoLat = app.getPreference().getGeoLat();
        if (geoLat == null) {
            geoLat = "null";
        }
        String geoLon = app.getPreference().getGeoLon();
        if (geoLon == null) {
            geoLon = "null";
        }
        params.put("q", geoLat + "," + geoLon);
        return params;
    }

    /**
     * Parses a yyyyMMddHHmmss string as UTC and returns it in a calendar using the device's
     * default zone. Returns null when the string does not parse, and callers then skip that entry.
     */
    private Calendar parseDate(String dateInString) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            calendar.setTime(sdf.parse(dateInString));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return calendar;
    }

    @Override
    public String makeAllUrl() {
        return "/weather/all/";
    }

    @Override
    public String makeLiveUrl() {
        return "/weather/live/";
    }
}
