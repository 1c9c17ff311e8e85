/*
 * Shows a list of filter features in a RecyclerView. The adapter starts empty, and the features
 * are added one at a time 200 ms after the view is created, so each one plays an overshoot add
 * animation of 300 ms.
 */
package com.elvavex.guilds.home.filter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.adapters.FilterFeatureAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeatureFilterFragment extends Fragment
{
    private View rootView;
    private RecyclerView featureFilterRecycler;

    /**
     * Assigned by the owner of this fragment; it must hold the features before the delayed task
     * runs, because that task iterates over it.
     */
    public List<Feature> features;
    private void setupViews()
    {
        featureFilterRecycler = (RecyclerView) rootView.findViewById(R.id.featureFilterRecyclerView);

        // Starts from an empty list so that every feature arrives through addFeature and gets the
        // add animation.
        final FilterFeatureAdapter adapter = new FilterFeatureAdapter (getActivity(), new ArrayList<Feature>());
        featureFilterRecycler.setItemAnimator(new widget.recycler.animators.base.InterpolatedItemAnimator(new OvershootInterpolator()));
        featureFilterRecycler.getItemAnimator().setAddDuration(300);
        featureFilterRecycler.setAdapter (adapter);

        //delay!
        Handler handler = new Handler();
        // The delay lets the list appear first; the features are read at run time, so changes made
        // before then are shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Feature feature : features) {
                    adapter.addFeature(feature);
                }
            }
        }, 200);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_filter_feature, container, false);
            setupViews();
        }

        return rootView;
    }
}
