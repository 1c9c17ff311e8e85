/*
 * Shows a list of sub-category items it owns, each as a FeatureCheckBox in a vertical list, and
 * installs its own LinearLayoutManager when attached. Binding copies the title and isSelected onto
 * the box. A tap writes the box's new checked state back into the item, so the items and not the
 * views keep the selection once rows are recycled.
 */
package com.elvavex.guilds.adapters;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elvavex.guilds.Logics.Models.SubCategoryItem;
import com.elvavex.guilds.UIs.Widgets.FeatureCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Check list of a category's sub-categories; a tap sets the item's isSelected.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryHolder> {
    private final Activity activity;
    private final List<SubCategoryItem> items = new ArrayList<>();

    public SubCategoryAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addItem(SubCategoryItem item) {
        items.add(item);
        // Only the appended position is notified, so existing rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces any layout manager the RecyclerView already had.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Override
    public SubCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubCategoryHolder(new FeatureCheckBox(activity));
    }

    @Override
    public void onBindViewHolder(SubCategoryHolder holder, int position) {
        holder.box.setText(items.get(position).title);
        // This must be set on every bind, because a recycled box keeps the checked state of the
        // row it showed before.
        holder.box.setChecked(items.get(position).isSelected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SubCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CheckBox box;

        SubCategoryHolder(CheckBox box) {
            super(box);
            this.box = box;
            box.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The click listener fires after the CheckBox has toggled itself, so isChecked already
            // holds the new state.
            items.get(getAdapterPosition()).isSelected = box.isChecked();
        }
    }
}
