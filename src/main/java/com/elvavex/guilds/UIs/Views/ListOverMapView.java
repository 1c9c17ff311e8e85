/*
 * Provides a panel over the map that lists search results in a RecyclerView backed by
 * SearchResultAdapter. It starts GONE and inflates its layout into itself. setItems appends
 * results one at a time through the adapter, so each call adds to what is already listed rather
 * than replacing it.
 */
package com.elvavex.guilds.UIs.Views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import libs.recycler.animators.items.ListItemAnimator;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.adapters.SearchResultAdapter;

import java.util.List;

public class ListOverMapView extends RelativeLayout {
    private TextView closeButton;
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;


    public ListOverMapView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public ListOverMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews();
        }
    }

    public ListOverMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initViews();
        }
    }

    private void initViews() {
        // The view hides itself before inflating, and nothing in this class sets it visible again.
        this.setVisibility(GONE);
        inflate(getContext(), R.layout.view_list_over_map, this);
        closeButton = (TextView) findViewById(R.id.listOverMapCloseButton);
        recyclerView = (RecyclerView) findViewById(R.id.listOverMapRecyclerView);
        recyclerView.setItemAnimator(new ListItemAnimator());
        // Each result added through the adapter animates in over 200 ms.
        recyclerView.getItemAnimator().setAddDuration(200);
        adapter = new SearchResultAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }

    /**
     * A null list throws NullPointerException from the for-each loop, and an empty list changes
     * nothing.
     */
    public void setItems(List<SearchItems> items) {
        for (SearchItems item : items) {
            adapter.addItem(item);
        }
    }
}
