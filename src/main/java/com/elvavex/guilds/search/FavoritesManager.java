/*
 * Stores favourite places as a JSON list of "type:id" strings in a private SharedPreferences file
 * and loads the places they name. Every read parses the stored JSON again, so add and remove
 * change a fresh list and write the whole list back. loadFavorites splits each key, fetches its
 * place through the shared SearchService and answers once with all the places it found.
 */
package com.elvavex.guilds.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite places, kept on the device as "type:id" keys in the order they were added.
 */
public class FavoritesManager {
    private static FavoritesManager instance;

    public static FavoritesManager getInstance() {
        if (instance == null)
            instance = new FavoritesManager();
        return instance;
    }

    private static SharedPreferences prefs() {
        return GuildsApp.getInstance().getSharedPreferences("Favorites", Context.MODE_PRIVATE);
    }

    public List<String> getFavorites() {
        // A missing entry reads as "[]", so the result is an empty list, not null.
        return new Gson().fromJson(prefs().getString("keys", "[]"), new TypeToken<List<String>>() {
        }.getType());
    }

    public boolean isFavorite(int id, String type) {
        return getFavorites().contains(type + ":" + id);
    }

    public void add(int id, String type) {
        List<String> favorites = getFavorites();
        // The contains check keeps keys unique, so adding a place a second time leaves it at its
        // first position.
        if (!favorites.contains(type + ":" + id))
            favorites.add(type + ":" + id);
        save(favorites);
    }

    public void remove(int id, String type) {
        List<String> favorites = getFavorites();
        // Removing a key that is not there changes nothing, and the unchanged list is written
        // back.
        favorites.remove(type + ":" + id);
        save(favorites);
    }

    private static void save(List<String> favorites) {
        prefs().edit().putString("keys", new Gson().toJson(favorites)).apply();
    }

    /**
     * Fetches each favourite through SearchService (the server, else the local copy) and answers
     * once all have come back, in the order they were added, leaving out those not found.
     */
    public void loadFavorites(final PlacesCallback callback) {
        final List<String> keys = getFavorites();
        // Each result goes in the slot of its key's index, so the reply follows the order the keys
        // were added, whatever order the answers come in.
        final BasePlaceInterface[] places = new BasePlaceInterface[keys.size()];
        // A one-element array lets the anonymous callbacks count down a shared number, which
        // starts at the number of keys.
        final int[] pending = {keys.size()};
        // With no keys no search starts and done() is never called, so the empty answer has to be
        // given here.
        if (keys.isEmpty())
            callback.onPlacesLoaded(new ArrayList<BasePlaceInterface>());
        for (int i = 0; i < keys.size(); i++) {
            final int index = i;
            // "Site:42" splits into type "Site" and id 42.
            String[] key = keys.get(i).split(":");
            // search copies the shared instance's id and type before it does anything else, so
            // setting them for the next key does not change a request already under way.
            SearchService.getInstance().setId(Integer.parseInt(key[1])).setType(key[0]).search(3, new SearchService.SearchCallback() {
                @Override
                public void onLoading(int source) {
                }

                @Override
                public void onSuccess(BasePlaceInterface place, int status) {
                    places[index] = place;
                    done();
                }

                @Override
                public void onError(String message, int status) {
                    // A place that was not found still counts down, so one failure cannot hold
                    // back the reply.
                    done();
                }

                private void done() {
                    // Only the last answer gets past this check: with three keys the count goes 2,
                    // 1, 0, and the third answer builds the list.
                    if (--pending[0] > 0)
                        return;
                    List<BasePlaceInterface> loaded = new ArrayList<>();
                    for (BasePlaceInterface place : places)
                        if (place != null)
                            loaded.add(place);
                    callback.onPlacesLoaded(loaded);
                }
            });
        }
    }

    public interface PlacesCallback {
        void onPlacesLoaded(List<BasePlaceInterface> places);
    }
}
