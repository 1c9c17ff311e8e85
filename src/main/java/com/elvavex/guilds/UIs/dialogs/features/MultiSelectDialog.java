/*
 * Edits the selection of one Feature with one checkbox per value, writes the result back into the
 * shared FeatureValue objects and then calls the abstract onResult. onCreate finds the views,
 * creates the checkbox list and then calls populateOptions, which pre-checks each box from
 * isSelected. The checkboxes act as a draft. Apply copies every checked state into isSelected,
 * delete clears both, and either path then cancels the dialog.
 */
package com.elvavex.guilds.UIs.dialogs.features;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.UIs.Widgets.FeatureCheckBox;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiSelectDialog extends Dialog implements View.OnClickListener {

    Feature feature;
    LinearLayout rootLayout;
    /**
     * Kept in the same order as feature.featureValues, so box i stands for value i;
     * applySelections and clearSelections depend on that pairing.
     */
    List<FeatureCheckBox> checkBoxes;
    private TextView titleView;
    private Button applyButton;
    private Button deleteButton;


    public MultiSelectDialog(Context context, Feature feature) {
        super(context);
        this.feature = feature;
    }

    private void populateOptions() {
        for (int i = 0; i < this.feature.featureValues.size(); i++) {
            FeatureValue currentValue = this.feature.featureValues.get(i);

            FeatureCheckBox cBox = new FeatureCheckBox(getContext());
            cBox.setTag(i);

            cBox.setText(currentValue.name);

            if (currentValue.isSelected) {
                cBox.setChecked(true);
            }
            checkBoxes.add(cBox);

            rootLayout.addView(cBox);
        }
    }

    /**
     * @param resultCode 1 when the selection was deleted, 2 when it was applied
     */
    public abstract void onResult(int resultCode);

    /**
     * Unchecks the views and clears the values, then reports 1, even when nothing was selected.
     */
    private void clearSelections() {
        for (int i = 0; i < this.checkBoxes.size(); i++) {
            checkBoxes.get(i).setChecked(false);
            this.feature.featureValues.get(i).isSelected = false;
        }
        onResult(1);
        this.cancel();
    }


    /**
     * Unchecked boxes write false, so values unticked in the dialog lose their selection; closing
     * the dialog any other way leaves the values unchanged.
     */
    private void applySelections() {
        for (int i = 0; i < this.feature.featureValues.size(); i++) {
            this.feature.featureValues.get(i).isSelected = checkBoxes.get(i).isChecked();
        }
        onResult(2);
        this.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.featureApplyButton:
                applySelections();
                break;
            case R.id.featureDeleteButton:
                clearSelections();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feature_single_and_multi_select);
        this.rootLayout = (LinearLayout)findViewById(R.id.featureDialogRootlayout);
        this.titleView = (TextView)findViewById(R.id.featureDialogTitle);
        this.applyButton = (Button)findViewById(R.id.featureApplyButton);
        this.deleteButton = (Button)findViewById(R.id.featureDeleteButton);

        this.applyButton.setTypeface(FontManager.getTypeface());
        this.deleteButton.setTypeface(FontManager.getTypeface());

        this.applyButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);



        titleView.setText(this.feature.name);
        // Created here, before populateOptions appends a box to it for each value.
        checkBoxes = new ArrayList<>();
        populateOptions();


    }
}
