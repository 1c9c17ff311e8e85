/*
 * Collects hotel search criteria and turns them into a HotelRequest that opens
 * HotelResultFragment. The criteria are a destination city, a check-in date in the Persian
 * calendar, night and person counts, a star rating and a sort order. initViews wires one shared
 * onClick for the counters, the date, the sort arrow and search; it also fills the destination
 * autocomplete from CountryCache and sets today's Persian date. Each input stores its value in a
 * field as it changes. search() reads those fields, resolves the typed city name to an id, and
 * then either shows an error toast or navigates. Because onCreateView inflates only once, the view
 * and all fields last as long as the fragment instance.
 */
package com.elvavex.guilds.AppTools.Tools.hotel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.AppTools.ToolFragment;
import com.elvavex.guilds.AppTools.Tools.hotels.result.HotelResultFragment;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.HotelRequest;
import com.elvavex.guilds.Logics.Models.OfflineCityModel;
import com.elvavex.guilds.Logics.Models.OfflineCountryModel;
import com.elvavex.guilds.Logics.Models.OfflineProvinceModel;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Widgets.ElvavexRatingBar;
import com.elvavex.guilds.UIs.dialogs.DatePickerDialogFragment;
import com.elvavex.guilds.spinner.LoggingSpinnerAdapter;
import com.elvavex.guilds.stringadapters.StringAdapter;
import com.elvavex.guilds.navigation.FragmentNavigator;
import com.elvavex.guilds.navigation.TextFormatter;
import com.elvavex.guilds.navigation.calendar.DateUtils;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.search.CountryCache;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HotelReservationFragment extends Fragment implements View.OnClickListener, ToolFragment{

    View rootView;
    AutoCompleteTextView destinationInput;
    TextView dateText;
    TextView nightCountText;
    TextView personCountText;
    Spinner sortSpinner;
    ElvavexRatingBar starsPicker;
    Button searchButton;
    /**
     * cityNames and cities are filled together, so index i in one matches index i in the other;
     * the names feed the autocomplete and the models supply the ids.
     */
    List<String> cityNames;
    List<OfflineCityModel> cities;
    /**
     * Kept between 1 and 10 by the plus and minus handlers; search sends it as request.day.
     */
    private int nightCount = 1;
    /**
     * Kept in the same 1 to 10 range as nightCount.
     */
    private int personCount = 1;
    /**
     * Latest value from the star picker; 0 means search adds no star filter.
     */
    private int rating;
    /**
     * Overwritten by search with the id found for the typed text, or with the empty string when no
     * city matches.
     */
    private String cityId;
    /**
     * Persian date parts with a 1-based month, the form that both the date picker and
     * request.persianDate use.
     */
    private int day, month, year;
    /**
     * Position in the sort spinner, used directly as an index into HotelRequest.SortType.
     */
    private int sortIndex;
    /**
     * Created once in initViews and refilled on every search, so the same object is handed to each
     * result fragment.
     */
    private HotelRequest request;



    private void showNightCount(int count)
    {
        nightCountText.setText(TextFormatter.format(count + " شب"));
    }

    private void initViews() {
        GuildsApp.getInstance().sendScreenView("Hotels Tool Fragment");
        request = new HotelRequest();
        destinationInput = (AutoCompleteTextView)rootView.findViewById(R.id.hotelReservationDestination);
        nightCountText = (TextView)rootView.findViewById(R.id.hotelNightCount);
        personCountText = (TextView)rootView.findViewById(R.id.hotelPersonCount);
        dateText = (TextView)rootView.findViewById(R.id.hotelReservationDate);
        starsPicker = (ElvavexRatingBar) rootView.findViewById(R.id.hotelStarsPicker);
        sortSpinner = (Spinner) rootView.findViewById(R.id.hotelSortSpinner);
        searchButton = (Button) rootView.findViewById(R.id.hotelReservationSearchButton);

        searchButton.setTypeface(FontManager.getTypeface());
        searchButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        rootView.findViewById(R.id.hotelSortArrowIcon).setOnClickListener(this);
        rootView.findViewById(R.id.hotelNightCountMinus).setOnClickListener(this);
        rootView.findViewById(R.id.hotelNightCountPlus).setOnClickListener(this);
        rootView.findViewById(R.id.hotelPersonCountMinus).setOnClickListener(this);
        rootView.findViewById(R.id.hotelPersonCountPlus).setOnClickListener(this);

        showNightCount(nightCount);
        showPersonCount(personCount);
        starsPicker.setListener(new ElvavexRatingBar.OnRatingChangedListener() {
            @Override
            public void onRatingChanged(ElvavexRatingBar ratingBar) {
                rating = ratingBar.getRating();
            }
        });
        // Starts with no stars chosen, matching the default of 0 in rating.
        starsPicker.setRating(0);

        // The order of these labels must match HotelRequest.SortType, because the selected
        // position indexes that array directly.
        ArrayList<String> sortItems = new ArrayList<String>()
        {{
                add("پایین ترین قیمت");
                add("بیشترین تخفیف");
                add("بالاترین فروش");
        }};
        sortSpinner.setAdapter(new LoggingSpinnerAdapter(getActivity(), sortItems));
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                sortIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Today's date converted to the Persian calendar
        Calendar c = Calendar.getInstance();
        DateUtils.PersianDate today = DateUtils.toPersian(new DateUtils.PersianDate(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DATE)));
        day = today.getDay();
        // PersianDate holds the month 0-based, and the +1 stores it 1-based, the form the picker
        // and the request string expect; for example, a getMonth of 0 is stored as 1.
        month = today.getMonth() + 1;
        year = today.getYear();
        dateText.setText(TextFormatter.format(today.toDisplayString()));

        cityNames = new ArrayList<>();
        cities = new ArrayList<>();
        CountryCache.loadCountries(new CountryCache.CountryListCallback() {
            @Override
            public void onCountries(List<OfflineCountryModel> countryModels) {
                for (OfflineCountryModel country : countryModels) {
                    for (OfflineProvinceModel province : country.provinces)
                    {
                        for(OfflineCityModel cityModel : province.cities) {
                            cityNames.add(cityModel.name);
                            cities.add(cityModel);
                            // A fresh adapter over a copy of the names is set after every city, so
                            // the adapter left in place after the loop holds every loaded city;
                            // the copy keeps later appends out of earlier adapters.
                            StringAdapter adapter = new StringAdapter(getActivity(), new ArrayList<>(cityNames));
                            destinationInput.setAdapter(adapter);
                        }
                    }
                }
            }
        });

        // Records the id of the picked suggestion, although search recomputes cityId from the
        // typed text before using it.
        destinationInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityId = cities.get(position).id;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showPersonCount(int count)
    {
        personCountText.setText(TextFormatter.format(count + " نفر"));
    }

    private void showDatePicker()
    {
        // Opens on the stored date, passing the 1-based month as the fields keep it.
        DatePickerDialogFragment datePickerDialog = DatePickerDialogFragment.newInstance(year,
                month, day);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "DIALOG_DATE_PICKER");
        datePickerDialog.setDateSelectedListener(new DatePickerDialogFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // The listener delivers a 1-based month and PersianDate expects it 0-based, so
                // month 3 is built as 2 for display while the field keeps 3.
                DateUtils.PersianDate selectedDate = new DateUtils.PersianDate(year, month-1, day);
                dateText.setText(TextFormatter.format(selectedDate.toDisplayString()));
                HotelReservationFragment.this.year = year;
                HotelReservationFragment.this.month = month;
                HotelReservationFragment.this.day = day;
            }
        });
    }

    /**
     * Returns the id of the first city whose name equals the whole typed text exactly, or an empty
     * string when none does; partial text or a different spelling finds nothing.
     */
    private String findCityId()
    {
        for (OfflineCityModel cityModel: cities)
        {
            if(cityModel.name.contentEquals(destinationInput.getText().toString()))
            {
                return cityModel.id;
            }
        }
        return "";
    }

    private void search()
    {
        cityId = findCityId();
        // An empty id splits into two cases by the raw text: nothing typed gets one toast, text
        // that names no loaded city gets the other, and neither case navigates.
        if(cityId.contentEquals(""))
        {
            if(destinationInput.getText().toString().contentEquals(""))
            {
                ToastUtils.show(getActivity(), "مقصد خود را وارد کنید");
            }
            else
            {
                ToastUtils.show(getActivity(), "مقصد مورد نظر معتبر نمی باشد.");
            }
        }
        else
        {
            request.cityId = cityId;
            request.sort = HotelRequest.SortType[sortIndex];
            // The parts are joined without zero padding, so month 3 and day 5 give a string ending
            // in -3-5.
            request.persianDate = year + "-" + month + "-" + day;
            // A new list on each search, so a rating from an earlier search never lingers; it
            // stays empty when no stars are chosen and holds one value otherwise.
            request.rating = new ArrayList<>();
            request.day = nightCount;
            request.cityId = cityId;
            if(rating > 0) {
                request.rating.add(rating);
            }
            // Results always start at the first page.
            request.page = 1;
            HotelResultFragment fragment = HotelResultFragment.newInstance(request);
            // Swaps in the results screen under a fixed tag.
            FragmentNavigator.replaceFragment(getActivity(), fragment, "FRAGMENT_HOTEL_RESULT_TAG", true, true);
        }
    }
    @Override
    public Fragment createFragment() {
        // Returns a new instance, so each opening of the tool starts with default counts and no
        // city.
        return new HotelReservationFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.hotelNightCountMinus:
                // Minus stops at 1 and plus stops at 10; for example, a nightCount of 10 stays 10
                // on plus and the label is not redrawn.
                if(nightCount > 1)
                {
                    nightCount--;
                    showNightCount(nightCount);
                }
                break;
            case R.id.hotelNightCountPlus:
                if(nightCount < 10)
                {
                    nightCount++;
                    showNightCount(nightCount);
                }
                break;
            case R.id.hotelPersonCountMinus:
                if(personCount > 1)
                {
                    personCount--;
                    showPersonCount(personCount);
                }
                break;
            case R.id.hotelPersonCountPlus:
                if(personCount < 10)
                {
                    personCount++;
                    showPersonCount(personCount);
                }
                break;
            case R.id.hotelSortArrowIcon:
                // The arrow icon opens the same dropdown as tapping the spinner itself.
                sortSpinner.performClick();
                break;
            case R.id.hotelReservationDate:
                showDatePicker();
                break;
            case R.id.hotelReservationSearchButton:
                search();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates and initializes only once per instance, so later calls reuse the view and keep
        // every value already entered.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tool_hotel_reservation, container, false);
            initViews();
        }
        return rootView;
    }
}
