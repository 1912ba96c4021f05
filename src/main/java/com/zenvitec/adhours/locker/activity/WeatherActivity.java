/*
 * Shows a full weather screen that can appear over the lock screen. On create it binds the views
 * and fills in the live reading passed in the intent, today's date and the location text, then
 * asks the app's weather manager for all data. The load callback hides the spinner and either
 * fills up to seven hourly and six multi-day slots or shows an error panel. The location comes
 * from a stored address for a KoreaWeatherManager, otherwise from background reverse geocoding of
 * stored coordinates, with a cached address as fallback.
 */
package com.zenvitec.adhours.locker.activity;

import android.content.Context;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.BaseActivity;
import com.zenvitec.adhours.locker.weather.Forecast;
import com.zenvitec.adhours.locker.weather.KoreaWeatherManager;
import com.zenvitec.adhours.locker.weather.Live;
import com.zenvitec.adhours.locker.weather.Midterm;
import com.zenvitec.adhours.locker.weather.Weather;
import com.zenvitec.adhours.locker.weather.WeatherManager;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.FontCache;
import com.zenvitec.adhours.util.FormatChanger;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherActivity extends BaseActivity {
    BilliApp app;

    RelativeLayout weatherLayout;
    ProgressBar loadingView;
    LinearLayout contentsLayout;
    TextView titleView;
    TextView addressView;
    TextView firstDayNameView;
    TextView lastDayNameView;
    TextView dayOfMonthView;
    ImageView closeButton;

    /**
     * Slot i holds the views whose ids carry index i. Instance initializers run after static ones,
     * so the count constants declared below are already set here.
     */
    TextView[] forecastHourViews = new TextView[FORECAST_COUNT];
    ImageView[] forecastIconViews = new ImageView[FORECAST_COUNT];
    TextView[] forecastTempViews = new TextView[FORECAST_COUNT];

    TextView[] midtermDayNameViews = new TextView[MIDTERM_COUNT];
    TextView[] midtermDayViews = new TextView[MIDTERM_COUNT];
    ImageView[] midtermIconViews = new ImageView[MIDTERM_COUNT];
    TextView[] midtermTempViews = new TextView[MIDTERM_COUNT];

    /**
     * These are the numbers of hourly and multi-day slots in the layout, and they also cap how
     * many list entries are shown.
     */
    private static final int FORECAST_COUNT = 7;
    private static final int MIDTERM_COUNT = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets the window appear above the lock screen and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);

        app = (BilliApp) getApplicationContext();

        setContentView(R.layout.activity_weather);

        // Views must be bound before the load starts, because its callbacks write to loadingView,
        // contentsLayout and the slot arrays.
        registerReceivers();
        requestAppConfig();
    }

    /**
     * Binds every view and fills in everything that does not come from the weather load: the slot
     * views by generated id, the short-screen tweak, the location text, the live reading from the
     * intent, today's date and the close button.
     */
    private void registerReceivers() {
        int dayIdentifier;
        int typeIdentifier;
        int tempIdentifier;

        titleView = findViewById(R.id.weather_title);
        addressView = findViewById(R.id.weather_address);
        firstDayNameView = findViewById(R.id.weather_dayname_first);
        lastDayNameView = findViewById(R.id.weather_dayname_last);
        dayOfMonthView = findViewById(R.id.weather_day_of_month);
        weatherLayout = findViewById(R.id.weather_layout);
        loadingView = findViewById(R.id.weather_loading);
        contentsLayout = findViewById(R.id.weather_contents);

        for (int i = 0; i < FORECAST_COUNT; i++) {
            // Ids are looked up by name, so i = 2 gives weather_forecast_2_hour. The layout must
            // define ids for indices 0 to FORECAST_COUNT - 1, because getIdentifier returns 0 for
            // a name it cannot find.
            String hourString = String.format(Locale.US, "weather_forecast_%d_hour", i);
            String typeString = String.format(Locale.US, "weather_forecast_%d_type", i);
            String tempString = String.format(Locale.US, "weather_forecast_%d_temp", i);

            dayIdentifier = getResources().getIdentifier(hourString, "id", getPackageName());
            typeIdentifier = getResources().getIdentifier(typeString, "id", getPackageName());
            tempIdentifier = getResources().getIdentifier(tempString, "id", getPackageName());

            forecastHourViews[i] = findViewById(dayIdentifier);
            forecastIconViews[i] = findViewById(typeIdentifier);
            forecastTempViews[i] = findViewById(tempIdentifier);
        }

        for (int i = 0; i < MIDTERM_COUNT; i++) {
            // Uses the same naming scheme for indices 0 to MIDTERM_COUNT - 1, with four views per
            // slot.
            String dayNameString = String.format(Locale.US, "weather_midterm_%d_day_name", i);
            String dayString = String.format(Locale.US, "weather_midterm_%d_day", i);
            String typeString = String.format(Locale.US, "weather_midterm_%d_type", i);
            String tempString = String.format(Locale.US, "weather_midterm_%d_temp", i);

            midtermDayNameViews[i] = findViewById(getResources().getIdentifier(dayNameString, "id", getPackageName()));
            midtermDayViews[i] = findViewById(getResources().getIdentifier(dayString, "id", getPackageName()));
            midtermIconViews[i] = findViewById(getResources().getIdentifier(typeString, "id", getPackageName()));
            midtermTempViews[i] = findViewById(getResources().getIdentifier(tempString, "id", getPackageName()));
        }

        // Missing extras default to 1 and 2, a ratio of 2.0, which keeps the bottom row visible.
        // For example, 1080 by 1440 gives about 1.33 and hides it.
        int screenWidth = getIntent().getIntExtra("screenWidth", 1);
        int screenHeight = getIntent().getIntExtra("screenHeight", 2);

        // Hide the bottom midterm row on screens that are not tall enough
        if ((double) screenHeight / (double) screenWidth < 1.4) {
            LinearLayout midtermLayout = findViewById(R.id.weather_midterm_bottom);
            midtermLayout.setVisibility(View.GONE);
        }
        // Fills in the location text, either right away or once geocoding finishes.
        showNetworkErrorDialog();

        // A default of -100 marks a missing extra. The live block and the background are set only
        // when a temperature was passed and the type is zero or more; otherwise the layout
        // defaults stay.
        int liveTemp = getIntent().getIntExtra("liveTemp", -100);
        int liveType = getIntent().getIntExtra("liveType", -100);

        if (liveTemp != -100 && liveType >= 0) {
            // Appends a lowercase c to the string that Weather.getTempString returns.
            String tempText = String.format("%sc", Weather.getTempString(liveTemp));
            ImageView typeImageView = findViewById(R.id.weather_live);
            typeImageView.setImageDrawable(getResources().getDrawable(app.getWeather().getLargeImage(liveType)));

            TextView tempView = findViewById(R.id.weather_live_temp);
            tempView.setTypeface(FontCache.get("fonts/Roboto-Light.ttf", this));
            tempView.setText(tempText);
            setActivityBackground();
        }

        titleView.setTypeface(FontCache.get("fonts/Roboto-Light.ttf", this));

        Calendar calendar = Calendar.getInstance();

        // getWeekdays is indexed by Calendar.DAY_OF_WEEK, leaving index 0 unused, and the US
        // locale keeps English names. The split below turns Wednesday into Wed plus nesday.
        String[] weekDays = new DateFormatSymbols(Locale.US).getWeekdays();
        String dayName = weekDays[calendar.get(Calendar.DAY_OF_WEEK)];
        String firstDayName = dayName.substring(0, 3);
        String lastDayName = dayName.substring(3);
        // The leading space separates the date from the day name; the 21st gives a space, 21, and
        // whatever suffix FormatChanger returns.
        String dayOfMonth = String.format(" %d%s", calendar.get(Calendar.DATE), FormatChanger.getDayOrdinalSuffix(calendar.get(Calendar.DATE)));

        firstDayNameView.setTypeface(FontCache.get("fonts/Roboto-Light.ttf", this));
        lastDayNameView.setTypeface(FontCache.get("fonts/Roboto-Thin.ttf", this));
        dayOfMonthView.setTypeface(FontCache.get("fonts/Roboto-Thin.ttf", this));

        firstDayNameView.setText(firstDayName);
        lastDayNameView.setText(lastDayName);
        dayOfMonthView.setText(dayOfMonth);
        // Only the first three letters get fake bold, on top of their Light font, while the rest
        // of the name uses Thin.
        firstDayNameView.setPaintFlags(firstDayNameView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        closeButton = findViewById(R.id.weather_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The back key and the close button both go through finishWithAnimation, so both exit with the
     * fade.
     */
    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    private void requestAppConfig() {
        // Either callback hides the spinner; a failure reveals the error panel, and a success
        // reveals the contents layout and fills the slots.
        app.getWeather().loadAll(new WeatherManager.LoadAllListener() {

            public void onErrorResponse() {
                loadingView.setVisibility(View.GONE);
                LinearLayout errorView = findViewById(R.id.weather_error);
                errorView.setVisibility(View.VISIBLE);
            }

            public void onFinished(Live liveWeather, ArrayList<Forecast> forecasts, ArrayList<Midterm> midterms) {
                loadingView.setVisibility(View.GONE);
                contentsLayout.setVisibility(View.VISIBLE);

                // At most FORECAST_COUNT forecasts and MIDTERM_COUNT midterms fit the view arrays;
                // the rest of a longer list is not shown.
                for (int i = 0; i < Math.min(forecasts.size(), FORECAST_COUNT); i++) {
                    Forecast forecast = forecasts.get(i);

                    // The hour is zero-padded to two digits and followed by the date_hour string,
                    // so hour 9 gives 09 and that suffix.
                    forecastHourViews[i].setText(String.format("%02d%s", forecast.getHour(), getString(R.string.date_hour)));
                    forecastHourViews[i].setTypeface(FontCache.get("fonts/Roboto-Light.ttf", WeatherActivity.this));
                    forecastIconViews[i].setImageDrawable(getResources().getDrawable(forecast.getSmallImage()));
                    forecastTempViews[i].setText(forecast.getTemp());
                    forecastTempViews[i].setTypeface(FontCache.get("fonts/Roboto-Light.ttf", WeatherActivity.this));
                }

                for (int i = 0; i < Math.min(midterms.size(), MIDTERM_COUNT); i++) {
                    Midterm midterm = midterms.get(i);

                    midtermDayNameViews[i].setText(midterm.getDayName());
                    midtermDayNameViews[i].setTypeface(FontCache.get("fonts/Roboto-Light.ttf", WeatherActivity.this));
                    // The day is zero-padded, so 5 becomes 05. The temperatures below are shown as
                    // min/max.
                    midtermDayViews[i].setText(String.format("%02d", midterm.getDay()));
                    midtermDayViews[i].setTypeface(FontCache.get("fonts/Roboto-Thin.ttf", WeatherActivity.this));
                    midtermIconViews[i].setImageDrawable(getResources().getDrawable(midterm.getSmallImage()));
                    midtermTempViews[i].setText(String.format("%s/%s", midterm.getTempMin(), midterm.getTempMax()));
                    midtermTempViews[i].setTypeface(FontCache.get("fonts/Roboto-Thin.ttf", WeatherActivity.this));
                }
            }
        });
    }

    @Override
    protected void finishWithAnimation() {
        // Passing 0 means no animation for the screen being returned to and fade_out for this one.
        // Calling it right after finish applies it to this exit.
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void showNetworkErrorDialog() {
        // A KoreaWeatherManager uses the stored address directly. Any other manager reverse
        // geocodes the stored latitude and longitude, and does nothing when either one is null,
        // which leaves the address view as laid out.
        if (app.getWeather() instanceof KoreaWeatherManager) {
            handleInvalidLoginToken(app.getPreference().getAddress());
        } else {
            final String lat = app.getPreference().getGeoLat();
            final String lon = app.getPreference().getGeoLon();

            if (lat != null && lon != null) {
                (new GeocodeTask(this)).execute(new Coordinate(lat, lon));
            }
        }
    }

    private void handleInvalidLoginToken(String currentAddress) {
        // Empty or null input hides the view but keeps its space, because INVISIBLE is used rather
        // than GONE. Otherwise a comma and a space are appended, so X becomes "X, ".
        if (TextUtils.isEmpty(currentAddress)) {
            addressView.setVisibility(View.INVISIBLE);
        } else {
            addressView.setText(String.format("%s, ", currentAddress));
        }
    }

    /**
     * Prefers the locality, then the administrative area, then the country name, which may itself
     * be null. A null Address gives null.
     */
    public String makeSimpleAddress(Address address) {
        if (address == null)
            return null;

        if (address.getLocality() != null) {
            return address.getLocality();
        } else if (address.getAdminArea() != null) {
            return address.getAdminArea();
        } else {
            return address.getCountryName();
        }
    }

    /**
     * Turns the stored string coordinates into doubles when constructed.
     */
    class Coordinate {
        double latitude;
        double longitude;

        Coordinate(final String lat, final String lon) {
            latitude = Double.parseDouble(lat);
            longitude = Double.parseDouble(lon);
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * doInBackground runs off the main thread and onPostExecute runs on it. This keeps the
     * blocking Geocoder call away from the UI thread while the view update happens there.
     */
    private class GeocodeTask extends AsyncTask<Coordinate, Void, String> {
        Context context;

        @Override
        protected String doInBackground(Coordinate... params) {
            return resolveAddress(params);
        }

        @Override
        protected void onPostExecute(String address) {
            onAddressResolved(address);
        }

        public GeocodeTask(Context context) {
            this.context = context;
        }

        protected String resolveAddress(Coordinate... coordinates) {
            Geocoder coder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = null;
            Address address = null;

            // Only the first coordinate is used, and at most one result is requested. I/O errors,
            // bad arguments and an empty result all return null.
            Coordinate coordinate = coordinates[0];

            try {
                addresses = coder.getFromLocation(
                        coordinate.getLatitude(),
                        coordinate.getLongitude(),
                        1);
            } catch (IOException ex) {
                BilliLog.d("WeatherActivity", "IO Exception in getFromLocation()");
                ex.printStackTrace();
                return null;
            } catch (IllegalArgumentException ex2) {
                BilliLog.d("WeatherActivity",
                        "Illegal arguments " +
                                Double.toString(coordinate.getLatitude()) +
                                " , " +
                                Double.toString(coordinate.getLongitude()) +
                                " passed to address service");
                ex2.printStackTrace();
                return null;
            }

            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
                return makeSimpleAddress(address);
            }

            return null;
        }

        protected void onAddressResolved(String address) {
            // A resolved name is cached in the global variables before it is shown. On null, the
            // cached address is shown instead, which hides the view if nothing was cached.
            if (address != null) {
                app.getGlobalVariables().setCurrentAddress(address);
                handleInvalidLoginToken(address);
            } else {
                String currentAddress = app.getGlobalVariables().getCurrentAddress();
                handleInvalidLoginToken(currentAddress);
            }
        }
    }
}
