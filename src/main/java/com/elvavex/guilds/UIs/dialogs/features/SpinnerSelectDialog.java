/*
 * Chooses one value of a Feature from a Spinner whose adapter, FeatureSpinnerAdapter, is built
 * from the feature. onCreate presets the spinner from the selected value. Apply clears all values
 * and marks the one under the spinner, while delete only clears. Both report through onResult
 * before cancelling, and the separate spinnerIcon view opens the spinner by performing a click on
 * it.
 */
package com.elvavex.guilds.UIs.dialogs.features;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.spinner.FeatureSpinnerAdapter;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

public abstract class SpinnerSelectDialog extends Dialog implements View.OnClickListener {

    private Feature feature;
    private Spinner spinner;
    private TextView titleView;
    private Button applyButton;
    private Button deleteButton;

    public SpinnerSelectDialog(Context context, Feature feature) {
        super(context);
        this.feature = feature;
    }

    /**
     * @param resultCode 1 when the selection was deleted, 2 when it was applied
     */
    public abstract void onResult(int resultCode);

    private void clearSelections() {
        for (FeatureValue val :
                this.feature.featureValues) {
            val.isSelected = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.featureApplyButton:
                // Clearing first means spinner position 0 applies no value at all; for example,
                // position 3 marks featureValues.get(2).
                clearSelections();
                // spinner positions are one ahead of the feature value indexes
                if (spinner.getSelectedItemPosition() > 0)
                    this.feature.featureValues.get(spinner.getSelectedItemPosition() - 1).isSelected = true;
                onResult(2);
                this.cancel();
                break;
            case R.id.featureDeleteButton:
                clearSelections();
                onResult(1);
                this.cancel();
                break;
            // The icon is a separate view, so its click is forwarded to open the spinner's
            // dropdown.
            case R.id.spinnerIcon:
                spinner.performClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feature_spinner);
        this.titleView = (TextView) findViewById(R.id.featureDialogTitle);
        this.applyButton = (Button) findViewById(R.id.featureApplyButton);
        this.deleteButton = (Button) findViewById(R.id.featureDeleteButton);
        this.spinner = (Spinner) findViewById(R.id.featureSpinner);
        this.applyButton.setTypeface(FontManager.getTypeface());
        this.deleteButton.setTypeface(FontManager.getTypeface());
        this.applyButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        findViewById(R.id.spinnerIcon).setOnClickListener(this);


        titleView.setText(feature.name);
        this.spinner.setAdapter(new FeatureSpinnerAdapter(getContext(), feature));
        // Position 0 stays selected when no value is marked.
        this.spinner.setSelection(0);


        // There is no break, so if several values are selected the last one wins; value i is shown
        // at position i + 1.
        for (int i = 0; i < feature.featureValues.size(); i++) {
            if (feature.featureValues.get(i).isSelected) {
                this.spinner.setSelection(i + 1);
            }
        }

    }
}
