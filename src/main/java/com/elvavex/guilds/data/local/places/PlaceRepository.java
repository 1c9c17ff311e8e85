/*
 * Keeps pending place suggestions as one JSON array string under the key places in a private
 * SharedPreferences file, which is read and rewritten whole on each call. submitPlace appends and
 * deleteFromArchive filters, then both save and call fetchPlaces, so the listener sees the archive
 * as it now stands.
 */
package com.elvavex.guilds.data.local.places;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavex.guilds.GuildsApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The place suggestions saved on the device while they could not be sent. Listeners get the
 * whole archive, or null when it is empty.
 */
public class PlaceRepository {
    private static PlaceRepository instance;
    private final Gson gson = new Gson();

    /**
     * Created on first call. It holds only a Gson, because every method reads the preferences
     * afresh.
     */
    public static PlaceRepository getInstance() {
        if (instance == null)
            instance = new PlaceRepository();
        return instance;
    }

    private static SharedPreferences prefs() {
        return GuildsApp.getInstance().getSharedPreferences("PlaceArchive", Context.MODE_PRIVATE);
    }

    private List<ArchivedPlace> read() {
        // The default [] makes a missing key read as an empty list rather than null.
        return gson.fromJson(prefs().getString("places", "[]"), new TypeToken<List<ArchivedPlace>>() {
        }.getType());
    }

    public void fetchPlaces(PlaceSuggestionsListener listener) {
        List<ArchivedPlace> places = read();
        listener.onResult(places.isEmpty() ? null : places);
    }

    public void submitPlace(ArchivedPlace place, PlaceSuggestionsListener listener) {
        List<ArchivedPlace> places = read();
        places.add(place);
        save(places, listener);
    }

    /**
     * Removes the stored place equal to the given one.
     */
    public void deleteFromArchive(ArchivedPlace place, PlaceSuggestionsListener listener) {
        List<ArchivedPlace> places = new ArrayList<>();
        // Two places match when their Gson JSON is identical, so every duplicate copy of the given
        // place is removed at once.
        for (ArchivedPlace p : read())
            if (!gson.toJson(p).equals(gson.toJson(place)))
                places.add(p);
        save(places, listener);
    }

    private void save(List<ArchivedPlace> places, PlaceSuggestionsListener listener) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the read in fetchPlaces already sees the new list.
        prefs().edit().putString("places", gson.toJson(places)).apply();
        fetchPlaces(listener);
    }

    public interface PlaceSuggestionsListener {
        void onResult(List<ArchivedPlace> places);
    }
}
