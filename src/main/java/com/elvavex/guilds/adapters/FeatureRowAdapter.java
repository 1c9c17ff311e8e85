/*
 * Shows one text row per Feature summarising which of its values are selected, and forwards row
 * taps to an optional OnFeatureClickListener. The constructor copies the given list, so later
 * changes to the caller's list are not seen; addFeature appends to the copy and notifies the new
 * last position. Each row's bind picks a formatter by featureType. Single-select, spinner and
 * percent rows show the first selected value, and multi-select rows join every selected value with
 * commas. Any of these rows with no selection shows a fixed placeholder text. A vertical
 * LinearLayoutManager is set when the adapter is attached.
 */
package com.elvavex.guilds.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;
import com.elvavex.guilds.Logics.Models.AppConfigModels.FeatureValue;
import com.elvavex.guilds.navigation.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class FeatureRowAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Feature> features;
    private OnFeatureClickListener listener;
    /**
     * Assigned in onAttachedToRecyclerView, so it holds the manager from the most recent attach.
     */
    private LinearLayoutManager layoutManager;

    public FeatureRowAdapter(Context context, List<Feature> features) {
        this.context = context;
        // The list must be non-null, because new ArrayList<>(null) throws NullPointerException.
        this.features = new ArrayList<>(features);
        this.inflater = LayoutInflater.from(context);
    }

    public Feature getFeature(int position) {
        return features.get(position);
    }

    public FeatureViewHolder createFeatureViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the cell root's layout attributes are not applied
        // against the list.
        return new FeatureViewHolder(inflater.inflate(R.layout.feature_row_manual_layout, null));
    }

    public void addFeature(Feature feature) {
        features.add(feature);
        this.notifyItemInserted(features.size() - 1);
    }

    public void bindViewHolder(FeatureViewHolder holder, int position) {
        holder.bind(getFeature(position));
    }

    /**
     * Passing null turns row taps into no-ops, because the click handler checks for a listener
     * first.
     */
    public void setOnFeatureClickListener(OnFeatureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FeatureViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeatureViewHolder(parent, viewType);
    }

    class FeatureViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.featureTitle);

            // Only the featureRowHolder view inside the cell takes taps, not the whole cell view.
            itemView.findViewById(R.id.featureRowHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feature and the reported position both come from the holder's current
                    // adapter position at tap time.
                    if (listener != null)
                        listener.onFeatureClick(v, getFeature(getAdapterPosition()), getAdapterPosition());
                }
            });

        }

        /**
         * Builds "name: value" from the first selected value only, because the loop breaks on the
         * first match; e.g. name "Color" with Red unselected and Blue and Green selected gives
         * "Color: Blue".
         */
        private void bindSingleSelect(Feature feature) {
            String featureTitle = feature.name + ": ";

            boolean hasItem = false;

            for (FeatureValue value : feature.featureValues) {
                if (value.isSelected) {
                    featureTitle += value.name;

                    hasItem = true;

                    break;
                }
            }

            // With no selected value the title ends in the placeholder text after "name: ".
            if (!hasItem)
                featureTitle += "انتخاب نشده";

            title.setText(TextFormatter.format(featureTitle));
        }

        private void bindMultiSelect(Feature feature) {
            // With Blue and Green selected the loop builds "Color: Blue, Green, ", which the step
            // below trims to "Color: Blue, Green".
            String featureTitle = feature.name + ": ";

            boolean hasItem = false;

            for (FeatureValue value : feature.featureValues) {
                if (value.isSelected) {
                    featureTitle += value.name + ", ";

                    hasItem = true;
                }
            }

            // drop the trailing ", " after the last selected value
            if (hasItem)
                featureTitle = featureTitle.substring(0, featureTitle.length() - 2);
            else
                featureTitle += "انتخاب نشده";

            title.setText(TextFormatter.format(featureTitle));
        }

        /**
         * Produces the same text as bindSingleSelect: the first selected value, or the
         * placeholder.
         */
        private void bindSpinner(Feature feature)
        {
            String featureTitle = feature.name + ": ";

            boolean hasItem = false;

            for (FeatureValue value : feature.featureValues) {
                if (value.isSelected) {
                    featureTitle += value.name;

                    hasItem = true;

                    break;
                }
            }

            if (!hasItem)
                featureTitle += "انتخاب نشده";

            title.setText(TextFormatter.format(featureTitle));
        }

        private void bindNumberPercent(Feature feature)
        {
            String featureTitle = feature.name + ": ";

            boolean hasItem = false;

            for (FeatureValue value : feature.featureValues) {
                if (value.isSelected) {
                    // The percent sign is placed before the value; e.g. a selected value "20"
                    // under "Discount" gives "Discount: %20".
                    featureTitle += "%"+ value.name;

                    hasItem = true;

                    break;
                }
            }

            if (!hasItem)
                featureTitle += "انتخاب نشده";

            title.setText(TextFormatter.format(featureTitle));
        }

        /**
         * Only these four types set the title. Any other type leaves the text a recycled row
         * showed for its previous feature.
         */
        public void bind(Feature feature) {
            if (feature.featureType == Feature.Type.SingleSelect) {
                bindSingleSelect(feature);
            }
            else if (feature.featureType == Feature.Type.MultiSelect) {
                bindMultiSelect(feature);

            }
            else if (feature.featureType == Feature.Type.Spinner)
            {
                bindSpinner(feature);
            }
            else if(feature.featureType == Feature.Type.NumberPercent)
            {
                bindNumberPercent(feature);
            }
        }

    }

    /**
     * Receives the tapped view, the Feature at that row and the row's adapter position.
     */
    public interface OnFeatureClickListener {
        void onFeatureClick(View v, Feature feature, int position);
    }
}
