/*
 * Picks one value of a Feature with a NumberPicker, using the picker's value directly as an index
 * into feature.featureValues. onCreate presets the picker to the index of the first selected
 * value. Apply clears every value and marks the one at the picker's value, while delete only
 * clears. Both then call the abstract onResult and cancel.
 */
package com.elvavex.guilds.UIs.dialogs.features;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

public abstract class NumberSelectDialog extends Dialog implements View.OnClickListener {
    Feature feature;
    private NumberPicker picker;
    private TextView titleView;
    private Button applyButton;
    private Button deleteButton;


    public NumberSelectDialog(Context context, Feature feature) {
        super(context);
        this.feature = feature;
    }


    /**
     * @param resultCode 1 when the selection was deleted, 2 when it was applied
     */
    public abstract void onResult(int resultCode);

    /**
     * Only updates the model; this dialog has no per-value views to reset.
     */
    private void clearSelections() {
        for (int i = 0; i < this.feature.featureValues.size(); i++) {
            this.feature.featureValues.get(i).isSelected = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.featureApplyButton:
                clearSelections();
                // Set after clearing, so exactly one value stays selected; for example, picker
                // value 3 marks featureValues.get(3).
                this.feature.featureValues.get(picker.getValue()).isSelected = true;
                onResult(2);
                this.cancel();
                break;
            case R.id.featureDeleteButton:
                clearSelections();
                onResult(1);
                this.cancel();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feature_number_select);
        this.titleView = (TextView) findViewById(R.id.featureDialogTitle);
        this.applyButton = (Button) findViewById(R.id.featureApplyButton);
        this.deleteButton = (Button) findViewById(R.id.featureDeleteButton);
        this.picker = (NumberPicker) findViewById(R.id.featureNumberPicker);
        this.applyButton.setTypeface(FontManager.getTypeface());
        this.deleteButton.setTypeface(FontManager.getTypeface());


        this.applyButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);

        titleView.setText(feature.name);


        // The picker starts at 0, which remains when no value is selected.
        picker.setMinValue(0);
        picker.setMaxValue(100);
        picker.setValue(0);

        // Stops at the first selected value, so if several are marked, the lowest index is shown.
        for (int i = 0; i < feature.featureValues.size(); i++) {
            if (feature.featureValues.get(i).isSelected) {
                picker.setValue(i);
                break;
            }
        }
    }


}
