/*
 * Lets the user pick an origin and a destination city from two spinners and shows the distance
 * between them, read from a table. setupViews fills both spinners from a JSON city list held in a
 * string resource, each list starting with a prompt entry at position 0. It also parses a second
 * JSON resource into a jagged int array. Picking a real city in either spinner calls
 * updateDistance, which waits until both spinners have one. Unlike the deals tool, onCreateView
 * inflates and sets up the views on every call.
 */
package com.elvavex.guilds.AppTools.Tools.distance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.spinner.StringSpinnerAdapter;
import com.elvavex.guilds.navigation.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class DistanceToolFragment extends Fragment implements ToolFragment {

    View rootView;
    Spinner fromSpinner, toSpinner;
    TextView resultView;
    int[][] distanceTable = null;

    private void setupViews() {
        GuildsApp.getInstance().sendScreenView("Distance Tool Fragment");
        fromSpinner = (Spinner) rootView.findViewById(R.id.distanceToolFromSpinner);
        toSpinner = (Spinner) rootView.findViewById(R.id.distanceToolToSpinner);
        resultView = (TextView) rootView.findViewById(R.id.distanceToolResult);

        List<String> fromItemsList = new ArrayList<>();
        List<String> toItemsList = new ArrayList<>();
        fromItemsList.add("مبدا را انتخاب کنید...");
        toItemsList.add("مقصد را انتخاب کنید...");
        String json = getActivity().getResources().getString(R.string.cityNameIdJson);
        CityNamesResponse response = new Gson().fromJson(json, CityNamesResponse.class);
        // If the city JSON parses to nothing, both spinners hold only their prompt entries.
        if (response != null && response.cityNameIds != null)
            for (CityNamesResponse.CityName city : response.cityNameIds) {
                fromItemsList.add(city.name);
                toItemsList.add(city.name);
            }

        distanceTable = new Gson().fromJson(getString(R.string.distanceTable), int[][].class);
        StringSpinnerAdapter fromAdapter = new StringSpinnerAdapter(getActivity(),
                fromItemsList);
        StringSpinnerAdapter toAdapter = new StringSpinnerAdapter(getActivity(),
                toItemsList);

        fromSpinner.setAdapter(fromAdapter);
        toSpinner.setAdapter(toAdapter);

        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so it never triggers a lookup.
                if (position > 0)
                    updateDistance();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0)
                    updateDistance();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Spinner positions are 1-based city indices because of the prompt entry. The pair is ordered
     * so that toIndex is the smaller one. The table is then read at row toIndex - 1 and column
     * fromIndex - offset - 1, where offset is how far row toIndex falls short of 58 entries.
     * Example: picking 2 and 5 in either order gives toIndex 2 and fromIndex 5; if row 2 has 55
     * entries, offset is 3 and the result comes from distanceTable[1][1].
     */
    private void updateDistance() {
        int fromIndex = fromSpinner.getSelectedItemPosition();
        int toIndex = toSpinner.getSelectedItemPosition();
        if (fromSpinner.getSelectedItemPosition() == 0 || toSpinner.getSelectedItemPosition() == 0) {
            return;
        }
        if (fromIndex == toIndex) {
            // The same city on both sides gives zero without reading the table.
            resultView.setText(TextFormatter.format("0 کیلومتر"));
        } else {
            int temp;
            if (toIndex >= fromIndex) {
                temp = toIndex;
                toIndex = fromIndex;
                fromIndex = temp;
            }
            int offset = 0;
            if (distanceTable[toIndex].length < 58) {
                offset = 58 - distanceTable[toIndex].length;
            }
            resultView.setText(TextFormatter.format(distanceTable[toIndex - 1][fromIndex - offset - 1] + " کیلومتر"));
        }
    }

    @Override
    public Fragment createFragment() {
        return new DistanceToolFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tool_distance, container, false);
        setupViews();
        return rootView;
    }

    /**
     * Gson model for the city list: a CityNameIds array of objects, each carrying a name.
     */
    class CityNamesResponse {
        @SerializedName("CityNameIds")
        public List<CityName> cityNameIds;

        class CityName {
            @SerializedName("name")
            public String name;
        }
    }
}
