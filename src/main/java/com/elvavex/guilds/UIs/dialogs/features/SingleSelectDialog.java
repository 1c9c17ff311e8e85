/*
 * Lets the user choose at most one value of a Feature from a list of text rows. onCreate builds
 * one styled row per value, tags it with its index and highlights the rows already marked as
 * selected. A row tap clears every value and row, then highlights the tapped row and marks its
 * value. Changes therefore go straight into the shared FeatureValue objects. Apply only reports 2
 * and dismisses, while delete clears everything, reports 1 and dismisses.
 */
package com.elvavex.guilds.UIs.dialogs.features;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.UIs.Widgets.PersianTextView;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleSelectDialog extends Dialog implements View.OnClickListener {
    private Feature feature;
    /**
     * Parallel to feature.featureValues: row i shows value i, and clearSelections indexes both
     * lists with the same i.
     */
    private List<TextView> optionViews;
    private TextView titleView;
    private LinearLayout rootLayout;
    private Button applyButton;
    private Button deleteButton;


    public SingleSelectDialog(Context context, Feature feature) {
        super(context);
        this.feature = feature;
    }

    private int dpToPx(float dp) {
        return DimensionUtils.toPx(dp, getContext());
    }

    /**
     * The selection is written to the model on tap, so closing the dialog without pressing apply
     * still keeps the new choice.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearSelections();
            // The tag set in onCreate is the row's position; for example, tapping the third row
            // gives index 2.
            int index = (Integer) v.getTag();
            optionViews.get(index).setBackgroundResource(R.drawable.feature_list_selected_item_bg);
            optionViews.get(index).setTextColor(getContext().getResources().getColor(R.color.black));
            feature.featureValues.get(index).isSelected = true;
        }
    };

    /**
     * Resets both the model flag and every row's look to the unselected state, a transparent
     * background with gray text.
     */
    private void clearSelections() {
        for (int i = 0; i < this.feature.featureValues.size(); i++) {
            feature.featureValues.get(i).isSelected = false;
            TextView opView = optionViews.get(i);
            opView.setBackgroundResource(R.color.transparent);
            opView.setTextColor(getContext().getResources().getColor(R.color.grayDark));
        }
    }

    /**
     * @param resultCode 1 when the selection was deleted, 2 when it was applied
     */
    public abstract void onResult(int resultCode);

    /**
     * Builds a row that looks unselected: full width, right-aligned, with 20dp side and 7dp
     * vertical padding; getDimension gives pixels, so the size unit is PX.
     */
    private PersianTextView createOptionView() {
        PersianTextView pt = new PersianTextView(getContext());
        pt.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )

        );
        pt.setGravity(Gravity.RIGHT);
        pt.setPadding(
                dpToPx(20), dpToPx(7), dpToPx(20), dpToPx(7)
        );
        pt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.textSizeSmall));
        pt.setTextColor(getContext().getResources().getColor(R.color.grayDark));

        return pt;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.featureApplyButton:
                // Nothing needs copying on apply, because row taps have already updated the
                // values.
                onResult(2);
                this.dismiss();
                break;
            case R.id.featureDeleteButton:
                clearSelections();
                onResult(1);
                this.dismiss();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feature_single_and_multi_select);
        // Makes the window background transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        this.titleView = (TextView) findViewById(R.id.featureDialogTitle);
        this.rootLayout = (LinearLayout) findViewById(R.id.featureDialogRootlayout);
        this.applyButton = (Button) findViewById(R.id.featureApplyButton);
        this.deleteButton = (Button) findViewById(R.id.featureDeleteButton);
        this.applyButton.setTypeface(FontManager.getTypeface());
        this.deleteButton.setTypeface(FontManager.getTypeface());


        this.applyButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        titleView.setText(feature.name);
        optionViews = new ArrayList<>();
        for (int i = 0; i < this.feature.featureValues.size(); i++) {
            FeatureValue currentValue = this.feature.featureValues.get(i);
            PersianTextView optionView = createOptionView();
            optionView.setTag(i);

            optionView.setText("- " + currentValue.name);
            optionView.setOnClickListener(optionClickListener);
            optionViews.add(optionView);
            rootLayout.addView(optionView);
        }

        // Runs after all rows exist and highlights every value marked selected, so several rows
        // appear chosen if the model marks several.
        for (int i = 0; i < this.feature.featureValues.size(); i++) {
            if (feature.featureValues.get(i).isSelected) {
                optionViews.get(i).setBackgroundResource(R.drawable.feature_list_selected_item_bg);
                optionViews.get(i).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        }
    }
}
