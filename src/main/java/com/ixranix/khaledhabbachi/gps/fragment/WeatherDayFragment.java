/*
 * Displays one forecast entry: the weekday name, day/month and time, the temperature rounded to a
 * whole degree, and an icon drawable looked up by the entry's icon code. onCreateView finds the
 * views and makes the day and temperature text white. bindDay fills those views, so it must run
 * after the view exists.
 */
package com.ixranix.khaledhabbachi.gps.fragment;

import androidx.fragment.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranix.khaledhabbachi.gps.R;
import com.ixranix.khaledhabbachi.gps.weather.JsonModel.list.ListDay;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public final class WeatherDayFragment extends Fragment {

    private TextView dateText;
    private TextView temperatureText;
    private TextView dayText;
    private ImageView weatherIcon;
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_condition, container, false);

        weatherIcon = view.findViewById(R.id.weatherIconImageView);
        dayText = view.findViewById(R.id.weatherDayText);
        dateText = view.findViewById(R.id.weatherDate);
        temperatureText = view.findViewById(R.id.weatherHighLowTemperatureText);
        dayText.setTextColor(Color.WHITE);
        temperatureText.setTextColor(Color.WHITE);

        return view;
    }

    public final void bindDay(ListDay listDay) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so week_days needs seven entries starting with
        // Sunday.
        String[] daysOfWeek = getContext().getResources().getStringArray(R.array.week_days);
        GregorianCalendar calendar = new GregorianCalendar();
        // getDt is in seconds since the epoch; multiplying by the long 1000L gives milliseconds
        // without int overflow.
        calendar.setTime(new Date(listDay.getDt() * 1000L));
        String day = daysOfWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        int temp = (int) Math.floor(listDay.getMain().getTemp());

        // Round the temperature half up
        double fracpart = listDay.getMain().getTemp() - temp;
        // Example: 21.5 shows 22 and 21.4 shows 21. For −2.7 the fraction is 0.3, so it shows −3.
        double resRound = (fracpart < 0.5F ? 0 : 1);

        // The drawable name is icon_ plus the first weather entry's icon code, and getIdentifier
        // gives 0 when no such drawable exists.
        int drawableIcon = getContext().getResources().getIdentifier("icon_" + listDay.getWeather().get(0).getIcon(), "drawable",
                getContext().getPackageName());

        weatherIcon.setImageResource(drawableIcon);
        dayText.setText(day);
        // The rounding step is added back to the floored value, and the unit text goes in as the
        // second format argument.
        temperatureText.setText(getString(R.string.temperature_output, "" + (temp + (int) resRound), " C"));

        // Uses the same timestamp as the weekday, shown as dd/MM HH:mm in the default time zone;
        // Locale.ENGLISH fixes the digits.
        dateText.setText(String.format(Locale.ENGLISH, "%1$td/%1$tm %1$tH:%1$tM", listDay.getDt() * 1000L));
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

}
