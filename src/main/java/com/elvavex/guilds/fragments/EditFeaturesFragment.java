/*
 * Lists place features in a RecyclerView and, when one is tapped, opens a dialog chosen by the
 * feature's type, then refreshes that row. The list is the public features field; when that is
 * null, it is built from copies of every feature in GuildCityConfig.FeatureCatalog. Submit passes
 * the list to AddOrEditPlaceFragment.getInstance().setFeatures and pops the screen, while back
 * only pops it.
 */
package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.adapters.FeatureRowAdapter;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.features.GuildCityConfig;
import com.elvavex.guilds.UIs.dialogs.features.MultiSelectDialog;
import com.elvavex.guilds.UIs.dialogs.features.NumberSelectDialog;
import com.elvavex.guilds.UIs.dialogs.features.SingleSelectDialog;
import com.elvavex.guilds.UIs.dialogs.features.SpinnerSelectDialog;
import com.rey.material.widget.Button;

import widget.recycler.animators.base.InterpolatedItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class EditFeaturesFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private Button submitButton;
    private RecyclerView featuresRecycler;
    /**
     * Public so a caller can pass the place's current features; when it is null, setupViews fills
     * it with copies.
     */
    public List<Feature> features;

    private void setupViews() {
        GuildsApp.getInstance().sendScreenView("Edit Features Fragment");
        featuresRecycler = (RecyclerView) rootView.findViewById(R.id.featuresRecyclerView);
        submitButton = (Button) rootView.findViewById(R.id.featureSubmitButton);
        submitButton.setTypeface(FontManager.getTypeface());

        rootView.findViewById(R.id.addPlaceFeaturesBackButton).setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The adapter starts empty, and the rows are added one at a time later.
        adapter = new FeatureRowAdapter(getActivity(), new ArrayList<>());
        adapter.setOnFeatureClickListener(featureClickListener);
        featuresRecycler.setAdapter(adapter);
        featuresRecycler.setItemAnimator(new InterpolatedItemAnimator(new AccelerateInterpolator()));
        // Each added row animates in over 200 ms with the accelerating interpolator.
        featuresRecycler.getItemAnimator().setAddDuration(200);

        // Work on copies so the shared feature definitions stay untouched
        if (features == null) {
            features = new ArrayList<>();
            for (Feature f : GuildCityConfig.FeatureCatalog.getAllFeatures()) {
                features.add(new Feature(f));
            }
        }

        // Rows are added 100 ms after setup, posted through a Handler, rather than during
        // inflation. Each addFeature then runs through the item animator set above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Feature feature : features) {
                    adapter.addFeature(feature);
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addPlaceFeaturesBackButton:
                MainActivity.getInstance().onBackPressed();
                break;
            case R.id.featureSubmitButton:
                // Hands over the same list object that was shown and passed to the dialogs.
                AddOrEditPlaceFragment.getInstance().setFeatures(features);
                MainActivity.getInstance().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Unlike the other screens here, this one inflates against the container without
            // attaching to it.
            rootView = inflater.inflate(R.layout.fragment_add_place_features, container, false);
            setupViews();
        }
        return rootView;
    }

    /**
     * Declared below its first use but assigned in setupViews, before any row can be clicked.
     */
    private FeatureRowAdapter adapter;
    /**
     * Picks the dialog by featureType. A feature of any type other than the four handled here
     * opens nothing when tapped.
     */
    FeatureRowAdapter.OnFeatureClickListener featureClickListener = new FeatureRowAdapter.OnFeatureClickListener() {
        @Override
        public void onFeatureClick(View view, Feature feature, int position) {
            if (feature.featureType == Feature.Type.SingleSelect) {
                SingleSelectDialog dialog = new SingleSelectDialog(getActivity(), feature) {
                    @Override
                    public void onResult(int result) {
                        // The result value is ignored; only the row at the position captured at
                        // click time is redrawn.
                        adapter.notifyItemChanged(position);
                    }
                };
                dialog.show();
            } else if (feature.featureType == Feature.Type.MultiSelect) {
                MultiSelectDialog dialog = new MultiSelectDialog(getActivity(), feature) {
                    @Override
                    public void onResult(int result) {
                        adapter.notifyItemChanged(position);
                    }
                };
                dialog.show();
            } else if (feature.featureType == Feature.Type.Spinner) {
                SpinnerSelectDialog dialog = new SpinnerSelectDialog(getActivity(), feature) {
                    @Override
                    public void onResult(int result) {
                        adapter.notifyItemChanged(position);
                    }
                };
                dialog.show();
            } else if (feature.featureType == Feature.Type.NumberPercent) {
                NumberSelectDialog dialog = new NumberSelectDialog(getActivity(), feature) {
                    @Override
                    public void onResult(int result) {
                        adapter.notifyItemChanged(position);
                    }
                };
                dialog.show();
            }
        }
    };
}
