/*
 * Shows daily weather forecasts as a vertical list. Each ForecastItem becomes one row with day,
 * minimum and maximum temperatures, an icon loaded from a URL, and a label holding a weekday name
 * and a Persian calendar date. Forecasts are appended one at a time with addForecast and dropped
 * together with clear, each with a matching insert or range-remove notification so the item
 * animator runs. Rows take their Context from the first parent passed to createForecastHolder.
 */
package com.elvavex.guilds.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.Tools.Weather.Components.WeatherIcons;
import com.elvavex.guilds.Logics.Models.opeanWeatherMaps.ForecastItem;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.navigation.calendar.DateUtils;
import com.elvavex.guilds.images.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherAdapter extends RecyclerView.Adapter {

    /**
     * Captured from the first parent in createForecastHolder. ForecastViewHolder.bind needs it for
     * image loading and does nothing while it is null.
     */
    private Context context ;
    private List<ForecastItem> forecasts ;
    public WeatherAdapter()
    {
        this.forecasts = new ArrayList<>() ;
    }

    public ForecastViewHolder createForecastHolder(ViewGroup parent, int viewType)
    {
        if (this.context == null)
        {
            this.context = parent.getContext();
        }
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_weather,parent,false);
        return new ForecastViewHolder(view) ;
    }

    public void clear()
    {
        // The count is taken before the list is replaced. Example: 7 forecasts give
        // notifyItemRangeRemoved(0, 7) at a point where getItemCount already returns 0, which is
        // the order RecyclerView expects.
        int count = this.forecasts.size() ;
        this.forecasts = new ArrayList<>() ;
        notifyItemRangeRemoved(0, count);
    }

    public void addForecast(ForecastItem forecast)
    {
        this.forecasts.add(forecast) ;
        // Index of the new last item: adding to 3 forecasts notifies position 3.
        notifyItemInserted(forecasts.size() - 1);
    }

    public void bindForecastHolder(ForecastViewHolder holder, int position)
    {
        holder.bind(this.forecasts.get(position));
    }

    @Override
    public int getItemCount()
    {
        return this.forecasts.size() ;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context) ;
        recyclerView.setLayoutManager(layoutManager);
        // ItemAnimator durations are in milliseconds, so each inserted row animates in over 200
        // ms.
        recyclerView.setItemAnimator(new widget.recycler.animators.base.InterpolatedItemAnimator());
        recyclerView.getItemAnimator().setAddDuration(200);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindForecastHolder((ForecastViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createForecastHolder(parent, viewType);
    }

    public class ForecastViewHolder extends RecyclerView.ViewHolder
    {
        TextView minText ;
        TextView maxText ;
        TextView tempText ;
        TextView dayText ;
        ImageView iconView ;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            this.minText = itemView.findViewById(R.id.minTV) ;
            this.maxText = itemView.findViewById(R.id.maxTV) ;
            this.tempText = itemView.findViewById(R.id.tempTV) ;
            this.dayText = itemView.findViewById(R.id.dayNameTV) ;
            this.iconView = itemView.findViewById(R.id.icon) ;

        }

        public void bind(ForecastItem data)
        {
            if (context != null) {
                // Each reading is turned into text such as "21.5", passed through
                // TextFormatter.format, and followed by the degree symbol and C.
                tempText.setText(TextFormatter.format(String.valueOf(data.temp.getDay())) + WeatherIcons.degreeSymbol + "C");
                minText.setText(TextFormatter.format(String.valueOf(data.temp.getMin())) + WeatherIcons.degreeSymbol + "C");
                maxText.setText(TextFormatter.format(String.valueOf(data.temp.getMax())) + WeatherIcons.degreeSymbol + "C");
                // Only the first weather entry is read, so the list must hold at least one.
                ImageLoader.create(context).loadImage(WeatherIcons.getIconUrl(data.weather.get(0).icon), iconView);
                Calendar calendar = Calendar.getInstance();
                // Multiplying by 1000 turns date into the milliseconds Calendar expects. The L
                // suffix keeps the product in long arithmetic, e.g. 1500000000 becomes
                // 1500000000000 without wrapping.
                calendar.setTimeInMillis(data.date * 1000L);
                final String days[] = DateUtils.WEEK_DAY_NAMES;
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used directly as the
                // index, so WEEK_DAY_NAMES must have entries through index 7. The newline puts the
                // date on a second line.
                String dayName = days[calendar.get(Calendar.DAY_OF_WEEK)] + "\n";
                // The Gregorian year, Calendar's 0-based month and the day of month go unchanged
                // into DateUtils.toPersian. The result's day and month build the second line of
                // the label.
                DateUtils.PersianDate persianDate = DateUtils.toPersian(new DateUtils.PersianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));

                String date = dayName + persianDate.getDay() + " " + DateUtils.monthNames[persianDate.getMonth()];
                dayText.setText(TextFormatter.format(date));

            }
        }
    }
}
