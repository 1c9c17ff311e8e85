/*
 * Shows one period's rating as a column of eight cells, each with an icon, a title and a colored
 * score. The model travels as JSON in the fragment arguments: newInstance serializes it and
 * onCreate parses it back, so the page can be rebuilt from its arguments alone. Cells are added
 * once the view has been created.
 */
package com.elvavex.guilds.userrating;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.ColorScoreModel;
import com.elvavex.guilds.Logics.Models.UserRatesModel;
import com.elvavex.guilds.navigation.TextFormatter;

public class UserRatingSlideFragment extends Fragment {

    private LinearLayout holderLayout;
    private UserRatesModel ratesModel;
    LayoutInflater inflater;

    /**
     * A null model serializes to the JSON text null. That parses back to null, so the page shows
     * no cells.
     */
    public static UserRatingSlideFragment newInstance(UserRatesModel ratesModel) {
        UserRatingSlideFragment fragment = new UserRatingSlideFragment();

        String jsonModel = new Gson().toJson(ratesModel);

        Bundle args = new Bundle();
        args.putString("MODEL", jsonModel);

        fragment.setArguments(args);

        return fragment;
    }

    public UserRatingSlideFragment() {
        // Required empty public constructor
    }

    /**
     * inflater and holderLayout must be set before bindRates, because addRatingCell uses both.
     */
    private void initViews() {
        holderLayout = (LinearLayout) getView().findViewById(R.id.userRatingsSlideMainHolder);
        inflater = LayoutInflater.from(getActivity());
        bindRates();
    }

    private void addRatingCell(ColorScoreModel scoreModel, String title, int iconResource) {
        // Each cell is inflated without a parent and then appended, so cells appear in call order.
        View cell = inflater.inflate(R.layout.user_rating_cell, null);
        TextView icon = (TextView) cell.findViewById(R.id.userRatingCellIcon);
        TextView text = (TextView) cell.findViewById(R.id.userRatingCellTitle);
        TextView rate = (TextView) cell.findViewById(R.id.userRatingCellRate);

        // iconResource is a string resource id, and the icon is drawn as text in a TextView.
        icon.setText(iconResource);
        rate.setText(TextFormatter.format(scoreModel.score));
        text.setText(title);

        // The color name is compared in lower case, so Green and GREEN both map to
        // userRatingGreen. Any other name keeps the layout's default background.
        switch (scoreModel.color.toLowerCase()) {
            case "green":
                rate.setBackgroundResource(R.color.userRatingGreen);
                break;
            case "red":
                rate.setBackgroundResource(R.color.userRatingRed);
                break;
            case "orange":
                rate.setBackgroundResource(R.color.userRatingOrange);
                break;
        }

        holderLayout.addView(cell);
    }

    /**
     * Rows follow this fixed order with the total last. A null model adds nothing.
     */
    private void bindRates() {
        if (ratesModel != null) {
            addRatingCell(ratesModel.likeCount, "لایک ها", R.string.likeIcon);
            addRatingCell(ratesModel.rateCount, "رای", R.string.checkCircleFilled);
            addRatingCell(ratesModel.commentCount, "اعلام نظر", R.string.commentsIcon);
            addRatingCell(ratesModel.photoCount, "آپلود عکس", R.string.cameraIcon);
            addRatingCell(ratesModel.editSuggestCount, "پیشنهاد تغییرات", R.string.editIcon);
            addRatingCell(ratesModel.siteSuggestCount, "پیشنهاد مکان", R.string.pinIcon);
            addRatingCell(ratesModel.acceptedInvitationCount, "دعوت دوستان", R.string.profileIcon);
            addRatingCell(ratesModel.total, "امتیاز کل", R.string.starFilledIcon);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the arguments are missing or the JSON does not parse, the exception is ignored
            // and ratesModel stays null.
            ratesModel = new Gson().fromJson(getArguments().getString("MODEL", ""), UserRatesModel.class);
        } catch (Exception ignored) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_rating_slide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }
}
