/*
 * Builds a vertical list of city rows, an "all" row with id 0 followed by the cities loaded from
 * GuildCityConfig, and highlights one row at a time, reporting the chosen CityModel to an
 * OnCitySelectedListener. The starting row is taken from the city ids in SearchBuilder's current
 * request. Row views carry a CityCellHolder tag that selectCell and deselectCell use to restyle
 * them, and a click clears all rows before selecting the one tapped.
 */
package com.elvavex.guilds.home.filter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.CityModel;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.search.SearchBuilder;

import java.util.ArrayList;
import java.util.List;

public class CityFilterFragment extends Fragment implements View.OnClickListener
{
    private View rootView;
    private LinearLayout citiesHolder;
    private LayoutInflater inflater;

    private void setupViews()
    {
        citiesHolder = (LinearLayout) rootView.findViewById(R.id.citiesHolder);
        inflater = LayoutInflater.from(getActivity());
        cells = new ArrayList<>();

        List<CityModel> cities = GuildCityConfig.loadCities ();
        // The synthetic row uses city id 0, which the preselection below treats as "all".
        CityModel all = new CityModel (0, "همه");
        addCityCell(all, false);
        for (int i = 0; i < cities.size(); ++i) {
            addCityCell(cities.get (i), false);
        }

        // a single selected city is preselected, otherwise "all"
        int cId = 0;
        List <Integer> ids = SearchBuilder.getInstance ().getRequest ().cityIdArray;
        // Only a single-id request picks one city; for example, ids [7] give cId 7, while [3, 7]
        // or an empty list leave cId at 0.
        if (ids.size () == 1) {
            cId = ids.get (0);
        }

        // Looks for the row whose city id matches. If the single id matches no loaded city, the
        // loop ends without selecting any row.
        if(cId != 0) {
            for(View c : cells)
                if(((CityCellHolder)c.getTag()).city.cityId == cId) {
                    selectCell(c);
                    break;
                }
        }
        else {
            // Cell 0 is always the "all" row added first above.
            selectCell(cells.get (0));
        }
    }

    /**
     * When select is true, the row is styled and reported to the listener before it is added to
     * the layout and cells; every call in setupViews passes false.
     */
    private void addCityCell(CityModel city, boolean select){
        final View view = inflater.inflate(R.layout.category_filter_row_cell, null);
        CityCellHolder holder = new CityCellHolder(city, view);
        holder.iconView.setText(R.string.pinIcon);
        holder.titleView.setText(city.cityName);
        view.setTag(holder);
        view.setOnClickListener(this);

        if (select) {
            selectCell(view);
        }

        citiesHolder.addView(view);
        cells.add(view);
    }

    /**
     * Applies the filled theme style and passes the whole CityModel, not just its id, to the
     * listener if one is set.
     */
    private void selectCell(View cell) {
        CityCellHolder holder = (CityCellHolder) cell.getTag();
        holder.mainHolder.setBackgroundResource(R.drawable.rect_theme_color_rounded);
        holder.titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        holder.iconView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        holder.selected = true;

        // The listener hears the initial selection made in setupViews only if it was set before
        // the view was created.
        if (listener != null) {
            listener.onCitySelected(holder.city);
        }
    }

    private void deselectAll() {
        for (View cell : cells) {
            deselectCell(cell);
        }
    }

    private void deselectCell(View cell) {
        CityCellHolder holder = (CityCellHolder) cell.getTag();
        holder.mainHolder.setBackgroundResource(R.drawable.rect_white_rounded_theme_bordered);
        holder.titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.GuildsThemeColor));
        holder.iconView.setTextColor(ContextCompat.getColor(getActivity(), R.color.GuildsThemeColor));
        holder.selected = false;
    }

    private List<View> cells;

    private OnCitySelectedListener listener;
    public void setListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    /****************
     ** ViewHolder **
     ****************/

    class CityCellHolder {
        /**
         * Copied from city.cityId; the preselection matches against city.cityId directly.
         */
        public int cityId;
        public CityModel city;
        public View mainHolder;
        public TextView titleView;
        public TextView iconView;
        public boolean selected;

        public CityCellHolder(CityModel city, View view) {
            this.cityId = city.cityId;
            this.city = city;
            mainHolder = view.findViewById(R.id.categoryCellMainHolder);
            titleView = (TextView) view.findViewById(R.id.categoryCellTitle);
            iconView = (TextView) view.findViewById(R.id.categoryCellIcon);
        }
    }


    /*****************
     ** Interfaces  **
     ****************/


    @Override
    public void onClick(View v) {
        // Every row is cleared first, so only the tapped row remains selected, and tapping the
        // selected row reports it again.
        deselectAll();

        for (View cell : cells) {
            if (v == cell) {
                selectCell(cell);
            }
        }
    }
    /**
     * Receives the CityModel of the selected row, including the synthetic one with id 0 for "all".
     */
    public static interface OnCitySelectedListener {
        void onCitySelected(CityModel city);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_filter_city, container, false);
            setupViews();
        }

        return rootView;
    }

}
