/*
 * Shows a checkable list of Feature filters. Tapping a row flips that feature's isChecked flag in
 * place, redraws the row and then tells an optional FeatureSelectListener. The list passed in is
 * kept rather than copied, so toggles change the caller's Feature objects and addFeature appends
 * to the caller's list. Checked rows show the mark icon with a theme-coloured title, while
 * unchecked rows hide the icon and use gray. Attaching sets a vertical LinearLayoutManager.
 */
package com.elvavex.guilds.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.AppConfigModels.Feature;

import java.util.ArrayList;
import java.util.List;

public class FilterFeatureAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    private List<Feature> features;
    private Context context;
    private FeatureSelectListener listener;

    public FilterFeatureAdapter(Context context, List<Feature> features)
    {
        this.context = context;
        // A null list is replaced by an empty one so addFeature and binding have a list to work
        // on.
        if(features != null)
            this.features = features;
        else
            this.features = new ArrayList<>();

        inflater = LayoutInflater.from(context);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with the parent and attachToRoot false, so the cell's layout params are
        // resolved against the RecyclerView without adding the view yet.
        return new FilterViewHolder(inflater.inflate(R.layout.filter_view_list_cell_layout, parent, false));
    }

    public void addFeature(Feature feature)
    {
        this.features.add(feature);
        this.notifyItemInserted(features.size() - 1);
    }

    public void bindViewHolder(FilterViewHolder holder, int position)
    {
        holder.bind(features.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, the same count size() would return.
        if(features != null && features.size() > 0)
            return features.size();
        else
            return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FilterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView markIcon;

        public FilterViewHolder(View itemView) {
            super(itemView);
            markIcon = (TextView) itemView.findViewById(R.id.filterCellMarkIcon);
            title = (TextView) itemView.findViewById(R.id.filterCellTitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feature is fetched at the holder's current position and changed
                    // directly, so the checked state lives on the Feature object, not in the
                    // adapter.
                    Feature feature = features.get(getAdapterPosition());

                    // Flips the flag: a checked feature becomes unchecked and the reverse.
                    if(feature.isChecked)
                        feature.isChecked = false;
                    else
                        feature.isChecked = true;

                    // Rebinding just this holder updates the icon and colour at once, without any
                    // notify call on the adapter.
                    bind(feature);

                    // The listener sees the feature after the flip, so isChecked already holds the
                    // new state.
                    if(listener!=null)
                      listener.onFilterClick(getAdapterPosition(),feature);
                }
            });
        }

        public void bind(Feature feature) {
            title.setText(feature.name);

            if (feature.isChecked) {
                markIcon.setVisibility(View.VISIBLE);
                title.setTextColor(ContextCompat.getColor(context, R.color.GuildsThemeColor));
            }
            else {
                // INVISIBLE rather than GONE keeps the icon's space, so titles stay in the same
                // place whether or not they are checked.
                markIcon.setVisibility(View.INVISIBLE);
                title.setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
        }
    }

    public interface FeatureSelectListener {
        void onFilterClick(int position, Feature feature);
    }
}
