/*
 * Shows the current temperature, icon and date for a chosen city, followed by a list of forecast
 * entries fetched through WeatherApi with Retrofit. initViews keeps only the cities that have a
 * weather id, selects the first and calls loadCurrentWeather. A successful current-weather answer
 * then calls loadForecast, so the two requests run in that order. Both sets of callbacks drop
 * answers for a city that is no longer selectedCity. Each step retries on its own counter while
 * the device is connected, then falls back to a single error dialog, and choosing a city in the
 * picker replaces selectedCity and restarts the chain.
 */
package com.elvavex.guilds.AppTools.Tools.Weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import ui.recycler.item.animators.ItemAddAnimator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.AppTools.Tools.Weather.Components.WeatherApi;
import com.elvavex.guilds.AppTools.Tools.Weather.Components.WeatherIcons;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.CityModel;
import com.elvavex.guilds.Logics.Models.opeanWeatherMaps.CurrentWeatherResponse;
import com.elvavex.guilds.Logics.Models.opeanWeatherMaps.ForecastItem;
import com.elvavex.guilds.Logics.Models.opeanWeatherMaps.ForecastResponse;
import com.elvavex.guilds.UIs.dialogs.ListDialog;
import com.elvavex.guilds.UIs.dialogs.QuestionDialog;
import com.elvavex.guilds.adapters.WeatherAdapter;
import com.elvavex.guilds.navigation.calendar.DateUtils;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.navigation.NetworkUtils;
import com.elvavex.guilds.navigation.TextFormatter;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherFragment extends Fragment implements View.OnClickListener, ToolFragment {


    private View rootView;
    private TextView dateText;
    private TextView tempText;
    private ImageView iconView;
    private ProgressView progress;
    private RecyclerView forecastList;
    private WeatherAdapter forecastAdapter;
    /**
     * The error dialog currently or most recently shown, checked before a new one is built.
     */
    QuestionDialog dialog;

    /**
     * Holds only cities with a non-zero openWeatherMapId; the picker's index maps straight into
     * this list.
     */
    private List<CityModel> cities;
    private CityModel selectedCity;
    /**
     * selectedIndex is the picker position of selectedCity. The two counters are the retries left
     * for each request, reset to 3 after a success or after giving up.
     */
    private int selectedIndex = 0, currentRetries = 3, forecastRetries = 3;
    /**
     * Set while the error dialog is up so repeated failures do not stack dialogs; only a button
     * answer clears it.
     */
    private boolean errorShowing = false;

    @Override
    public Fragment createFragment() {
        return new WeatherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tools_weather, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        GuildsApp.getInstance().sendScreenView("Weather Tool Fragment");
        dateText = (TextView) rootView.findViewById(R.id.weatherToolsDate);
        tempText = (TextView) rootView.findViewById(R.id.weatherToolsTemp);
        iconView = (ImageView) rootView.findViewById(R.id.weatherToolsIcon);
        forecastList = (RecyclerView) rootView.findViewById(R.id.weatherRecyclerView);
        progress = (ProgressView) rootView.findViewById(R.id.weatherCircularProgressView);

        cities = new ArrayList<>();
        for (CityModel city : GuildCityConfig.loadCities()) {
            if (city.openWeatherMapId != 0)
                cities.add(city);
        }

        forecastList.setItemAnimator(new ItemAddAnimator(new OvershootInterpolator()));
        forecastList.getItemAnimator().setAddDuration(200);
        forecastAdapter = new WeatherAdapter();
        forecastList.setAdapter(forecastAdapter);

        // Assumes at least one city has a weather id, since an empty list makes get(0) throw. With
        // a single city the picker button is hidden because there is nothing to choose.
        selectedCity = cities.get(0);
        if (cities.size() > 1)
            rootView.findViewById(R.id.weatherSelectCity).setOnClickListener(this);
        else
            rootView.findViewById(R.id.weatherSelectCity).setVisibility(View.GONE);

        loadCurrentWeather();
    }

    @Override
    public void onClick(View v) {
        showCityPicker();
    }

    private void loadCurrentWeather() {
        // Every field is cleared first, so a retry or city change never shows the previous values
        // next to the new ones.
        progress.start();
        forecastAdapter.clear();
        dateText.setText("");
        tempText.setText("");
        iconView.setImageBitmap(null);

        // An answer for a city that is no longer selected is dropped; the new city's own request
        // fills the screen.
        final CityModel city = selectedCity;
        WeatherApi.getInstance().getService().current(selectedCity.openWeatherMapId, "metric", "YOUR_OPENWEATHERMAP_API_KEY").enqueue(new Callback<CurrentWeatherResponse>() {
            @Override
            public void onResponse(Call<CurrentWeatherResponse> call, Response<CurrentWeatherResponse> response) {
                if (city != selectedCity)
                    return;
                // A non-200 status goes through onFailure, so HTTP errors and network failures
                // share the same retry budget.
                if (response.code() == 200) {
                    currentRetries = 3;
                    try {
                        CurrentWeatherResponse res = response.body();
                        // A missing field in the body throws into the catch below, which shows the
                        // error dialog instead of partial data.
                        tempText.setText(TextFormatter.format(res.main.getTemp()) + WeatherIcons.degreeSymbol + "C");
                        ImageLoader.create(getActivity()).loadImage(WeatherIcons.getIconUrl(res.weather.get(0).icon), iconView);

                        Calendar calendar = Calendar.getInstance();
                        // The API date is in seconds. Multiplying by 1000L in long arithmetic
                        // gives the milliseconds Calendar needs without int overflow.
                        calendar.setTimeInMillis(res.date * 1000L);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        DateUtils.PersianDate persianDate = DateUtils.toPersian(new DateUtils.PersianDate(year, month, day));

                        // The label has three lines: the city name, the weekday name looked up by
                        // DAY_OF_WEEK, then the converted date.
                        String date = selectedCity.cityName;
                        date += '\n' + DateUtils.WEEK_DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK)];
                        date += '\n' + TextFormatter.format(persianDate.toDisplayString());
                        dateText.setText(date);

                        // The forecast is requested only after the current weather has been shown.
                        loadForecast();
                    } catch (Exception e) {
                        showError();
                    }
                } else
                    onFailure(null, null);
            }

            @Override
            public void onFailure(Call<CurrentWeatherResponse> call, Throwable t) {
                if (city != selectedCity)
                    return;
                // Each retry calls loadCurrentWeather again, which restarts the progress indicator
                // and clears the view. Starting at 3, a city gets up to four attempts; the fourth
                // failure resets the counter and shows the error.
                if (NetworkUtils.isConnected() && currentRetries > 0) {
                    currentRetries--;
                    loadCurrentWeather();
                } else {
                    currentRetries = 3;
                    hideProgress();
                    showError();
                }
            }
        });
    }

    private void loadForecast() {
        // Captures the city so these callbacks can drop answers that arrive after a city change,
        // the same rule the current request follows.
        final CityModel city = selectedCity;
        WeatherApi.getInstance().getService().forecast(selectedCity.openWeatherMapId, "metric", 16, "YOUR_OPENWEATHERMAP_API_KEY").enqueue(new Callback<ForecastResponse>() {
            @Override
            public void onResponse(Call<ForecastResponse> call, Response<ForecastResponse> response) {
                if (city != selectedCity)
                    return;
                if (response.code() == 200) {
                    try {
                        forecastRetries = 3;
                        ForecastResponse res = response.body();
                        // The first entry is dropped before display. An empty list makes this
                        // throw, and the catch shows the error; if only one entry came, the size
                        // check below shows it.
                        res.list.remove(0);
                        for (ForecastItem item : res.list) {
                            forecastAdapter.addForecast(item);
                        }
                        if (res.list.size() == 0)
                            showError();
                    } catch (Exception e) {
                        showError();
                    }
                    // The progress indicator started in loadCurrentWeather is stopped here once the
                    // forecast has come; a failed answer leaves it to onFailure, which retries first.
                    hideProgress();
                } else
                    onFailure(null, null);
            }

            @Override
            public void onFailure(Call<ForecastResponse> call, Throwable t) {
                if (city != selectedCity)
                    return;
                // Same budget as the current request but on its own counter, so a forecast retry
                // repeats only the forecast call.
                if (NetworkUtils.isConnected() && forecastRetries > 0) {
                    forecastRetries--;
                    loadForecast();
                } else {
                    forecastRetries = 3;
                    hideProgress();
                    showError();
                }
            }
        });
    }

    private void showCityPicker() {
        List<String> names = new ArrayList<>();
        for (CityModel city : cities) {
            names.add(city.cityName);
        }
        // The dialog opens with the current selection marked; picking the same entry again still
        // reloads.
        ListDialog dialog = new ListDialog(getActivity(), "انتخاب شهر", names, selectedIndex) {
            @Override
            public void onItemSelected(String selectedItem, int index, View v) {
                // selectedCity changes before loading, so in-flight callbacks for a previously
                // selected city return early.
                selectedIndex = index;
                selectedCity = cities.get(index);
                loadCurrentWeather();
            }
        };
        dialog.show();
    }


    private void hideProgress() {
        progress.stop();
    }


    private void showError() {

        try {

            // Returns at once while a dialog is pending, so a failed current request and a failed
            // forecast together produce one dialog.
            if (errorShowing) {
                return;
            }
            errorShowing = true;
            // The wording follows connectivity at the moment the error is shown, not the cause of
            // the failed call.
            String message = "عدم ارتباط با اینترنت";
            if (NetworkUtils.isConnected())
                message = "خطا در دریافت اطلاعات";

            // A dialog still on screen is left as it is and keeps its original message.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new QuestionDialog.Builder(getActivity())
                        .setIcon(R.string.warningIcon)
                        .setStyle(QuestionDialog.STYLE_RED)
                        .setTitle("خطا")
                        .setMessage(message)
                        .setCancelable(false)
                        .setRightText("تلاش مجدد")
                        .setLeftText("انصراف")
                        .setListener(new QuestionDialog.AnswerListener() {
                            @Override
                            public void onAnswer(int which, View v, String text) {
                                try {
                                    errorShowing = false;
                                    // The left button leaves the tool through the activity's back
                                    // handling. Any other answer reloads from the current weather
                                    // step.
                                    if (which == QuestionDialog.LEFT_BUTTON)
                                        MainActivity.getInstance().onBackPressed();
                                    else
                                        loadCurrentWeather();
                                } catch (Exception e) {
                                }
                            }
                        })
                        .build();
                dialog.show();
            }

        } catch (Exception ignore) {
        }
    }

}
