/*
 * Shows the user's saved favourite places as a list and opens a place's details when one is
 * tapped. setUpViews creates the adapter, asks FavoritesManager for favourites through a callback
 * and fills the list or shows an empty-state message. onCreateView inflates and sets up the view
 * once and reuses it afterwards.
 */
package com.elvavex.guilds.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.UIs.Views.RetryView;

import java.util.List;

public class FavoriteListFragment extends Fragment implements View.OnClickListener {

    View rootView;
    RecyclerView recyclerView;
    com.elvavex.guilds.adapters.PlaceListOverMapAdapter adapter;
    RetryView retryView;

    private void setUpViews() {
        GuildsApp.getInstance().sendScreenView("Favorite List Fragment");

        rootView.findViewById(R.id.favoriteBackButton).setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.favoriteRecyclerView);
        retryView = (RetryView) rootView.findViewById(R.id.favoriteNoDataView);

        // The adapter is attached before the favourites load, so items added in the callback show
        // up as they arrive.
        adapter = new com.elvavex.guilds.adapters.PlaceListOverMapAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        com.elvavex.guilds.search.FavoritesManager.getInstance().loadFavorites(new com.elvavex.guilds.search.FavoritesManager.PlacesCallback() {
            @Override
            public void onPlacesLoaded(List<BasePlaceInterface> places) {
                // A null or empty result shows the retry view as an empty-state notice with an
                // empty action label, instead of a list.
                if (places != null && places.size() > 0)
                    for (BasePlaceInterface bpi : places)
                        adapter.addItem(bpi);
                else {
                    retryView.setContent(R.string.warningIcon, "درحال حاضر موردی برای نمایش وجود ندارد.", "");
                    retryView.show();
                }
            }
        });

        // The clicked item is passed straight to the place-details screen; the position is not
        // used.
        adapter.setOnItemClickListener(new com.elvavex.guilds.adapters.PlaceListOverMapAdapter.OnPlaceClickListener() { @Override public void onItemClick(int position, BasePlaceInterface item) {
                com.elvavex.guilds.navigation.FragmentNavigator.openPlaceDetails(getActivity(), item);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.favoriteBackButton:
                MainActivity.getInstance().onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Caching rootView means setUpViews, and so the favourites load, runs only once per
        // fragment instance, even when the fragment returns from the back stack.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_favorite_list, viewGroup, false);
            setUpViews();
        }

        return rootView;
    }
}
