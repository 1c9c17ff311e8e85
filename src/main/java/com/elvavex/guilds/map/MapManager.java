/*
 * Connects a GoogleMap and a refresh button to search results and forwards map events to a
 * MapListener. The constructor installs the map-click listener, then setupMap sets UI options, the
 * camera, markerItems and the remaining listeners. addMarkers numbers each located item and asks
 * ImageLoader.loadScaledBitmap for its icon; the marker is only added in that callback, and
 * markerItems maps it back to its item so the click and info-window handlers can hand the item to
 * the listener. clearMarkers resets the map, the lookups and the numbering, and setMapListener
 * must be called before events reach a listener.
 */
package com.elvavex.guilds.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.Views.MapRefreshInAreaButton;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.navigation.DimensionUtils;
import com.elvavex.guilds.search.session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapManager {
    /**
     * Static, so every MapManager shares one scaled copy, built on the first getDefaultMarkerIcon
     * call.
     */
    private static Bitmap defaultMarkerIcon;
    /**
     * Numbering is 1-based and keeps counting across addMarkers calls until clearMarkers(); 3 located
     * items and then 2 more get indices 1 to 5.
     */
    int nextMarkerIndex = 1;
    private LayoutInflater inflater;
    private GoogleMap map;
    private MapRefreshInAreaButton refreshButton;
    private MapListener listener;
    private Context context;
    /**
     * Created in setupMap and keyed by the Marker that map.addMarker returns; markers whose icon
     * load has not finished have no entry yet.
     */
    private HashMap<Marker, SearchItems> markerItems;
    /**
     * Holds located items in numbering order, including those whose marker is still waiting for
     * its icon.
     */
    List<SearchItems> items;

    public MapManager(Context context, GoogleMap map, MapRefreshInAreaButton refreshButton) {
        this.context = context;
        this.map = map;
        this.refreshButton = refreshButton;

        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();

        // Set before setupMap. listener stays null until setMapListener is called, so clicks before
        // that are dropped.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (listener != null) {
                    listener.onMapClicked();
                }
            }
        });

        setupMap();
    }

    /**
     * Fits the bounds with 110 dp of padding, converted to pixels, over a 1000 ms animation.
     */
    private void animateToBounds(LatLngBounds bounds) {
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, DimensionUtils.dpToPx(110, context)), 1000, null);
    }

    /**
     * Decodes the resource and scales it to ImageLoader's marker size, which reads
     * R.dimen.marker_size for both width and height; later calls return the same Bitmap.
     */
    public static Bitmap getDefaultMarkerIcon() {

        if (defaultMarkerIcon == null) {
            defaultMarkerIcon = BitmapFactory.decodeResource(GuildsApp.getInstance().getResources(), R.drawable.default_marker);
            defaultMarkerIcon = Bitmap.createScaledBitmap(defaultMarkerIcon, ImageLoader.getMarkerWidth(), ImageLoader.getMarkerHeight(), true);
        }

        return defaultMarkerIcon;
    }

    /**
     * Also creates the markerItems map, so the marker and info-window handlers below depend on
     * this having run.
     */
    public void setupMap() {

        map.getUiSettings().setMapToolbarEnabled(false);

        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // The my-location layer is turned on only if fine or coarse location is already granted;
        // otherwise fine location is requested with code 0, which needs context to be an Activity
        // for the cast.
        if (ActivityCompat.checkSelfPermission(GuildsApp.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(GuildsApp.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(((Activity) context),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        } else {
            map.setMyLocationEnabled(true);
        }

        // With a known last location the camera animates there at zoom 15 over 1500 ms; with none
        // it stays where it is.
        Location location = UserSession.getLastLocation();
        if (location != null) {
            try {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 1500, null);
            } catch (Exception e) {

            }
        }

        markerItems = new HashMap<>();

        // Every camera change shows the refresh message, including moves made by setupMap and
        // animateToBounds.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                try {
                    refreshButton.showMessage();
                } catch (Exception e) {

                }

            }
        });
        refreshButton.setOnRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRefreshRequested();
                }
            }
        });

        // Returning false keeps the map's default marker-click behaviour of centering on the
        // marker and opening its info window. The item passed on is null for a marker with no
        // markerItems entry.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (listener != null) {
                    listener.onMarkerClicked(markerItems.get(marker));
                }
                return false;
            }
        });

        // Since getInfoWindow returns a view, it supplies the whole window and getInfoContents is
        // not used for its contents.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @Override
            public View getInfoWindow(final Marker marker) {
                View convertView = inflater.inflate(R.layout.map_pin_dialog, null);

                // If the marker has no item, the lookups throw and the inflated layout is returned
                // with its layout defaults.
                try {
                    TextView title = (TextView) convertView.findViewById(R.id.title);
                    TextView description = (TextView) convertView.findViewById(R.id.mapInfoAddress);
                    ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);

                    title.setText(markerItems.get(marker).getTitle());
                    description.setText(markerItems.get(marker).getAddress());

                    // smallImage caches the thumbnail on the item, so a window opened again for
                    // the same item needs no new load.
                    if (markerItems.get(marker).smallImage != null) {
                        thumbnail.setImageBitmap(markerItems.get(marker).smallImage);

                    } else {
                        thumbnail.setImageResource(R.mipmap.ic_launcher);

                        // once loaded, cache the thumbnail on the item and redraw the shown info window
                        ImageLoader
                                .create(context)
                                .loadBitmap(
                                        (markerItems.get(marker)).mainPicture.mediumImageUrl,
                                        new ImageLoader.ImageLoadCallback() {

                                            @Override
                                            public void onLoaded(Bitmap resource) {
                                                // The map draws an info window once from the
                                                // returned view, so the loaded bitmap is stored and
                                                // showInfoWindow asks for a new view, which then
                                                // takes the cached branch. If the window has closed,
                                                // the bitmap is dropped and the next opening loads
                                                // it again.
                                                if (marker.isInfoWindowShown()) {
                                                    try {
                                                        markerItems.get(marker).smallImage = resource;
                                                        marker.showInfoWindow();
                                                    } catch (Exception ignored) {

                                                    }
                                                }
                                            }
                                        });
                    }
                } catch (Exception e) {

                }

                return convertView;
            }
        });

        // Passes the tapped window's item, or null if the marker has no entry.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (listener!= null) {
                    listener.onInfoWindowClicked(markerItems.get(marker));
                }
            }
        });
    }


    public void setMapListener(MapListener listener) {
        this.listener = listener;
    }

    /**
     * Items lacking a geoLocation, latitude or longitude are skipped and get no index; for three
     * items whose middle one has no latitude, the other two take the next two indices. Markers
     * appear in the order their icon loads finish, not in index order.
     */
    public void addMarkers(List<SearchItems> itemsForMap, boolean animateMap) {
        if (itemsForMap.size() > 0) {
            try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < itemsForMap.size(); i++) {
                    final SearchItems item = itemsForMap.get(i);
                    if (item.geoLocation == null || item.geoLocation.latitude == null || item.geoLocation.longitude == null)
                        continue;
                    items.add(item);
                    // clearMarkers() replaces this list, so a load that ends after it adds no marker.
                    final List<SearchItems> shownItems = items;
                    final LatLng latLng = new LatLng(item.geoLocation.getLatitude(), item.geoLocation.getLongitude());
                    final MarkerOptions options = new MarkerOptions().position(latLng).title(item.title);
                    // The index is given at once, before the icon load, so numbering follows the
                    // list order.
                    item.indexInMap = nextMarkerIndex;
                    nextMarkerIndex += 1;

                    // marker is added once its icon is loaded, falling back to the default icon
                    ImageLoader
                            .create(context)
                            .loadScaledBitmap(item.markerIconPath,
                                    new ImageLoader.ImageLoadCallback() {

                                        @Override
                                        public void onLoaded(Bitmap resource) {
                                            try {

                                                // The base callback does nothing.
                                                super.onLoaded(resource);
                                                if (shownItems != items)
                                                    return;
                                                options.icon(BitmapDescriptorFactory.fromBitmap(resource));
                                                Marker marker = map.addMarker(options);
                                                markerItems.put(marker, item);

                                            } catch (Exception ignored) {

                                            }
                                        }

                                        @Override
                                        public void onFailed(Exception e) {
                                            try {
                                                super.onFailed(e);
                                                if (shownItems != items)
                                                    return;
                                                // A failed icon load still adds the marker, with the
                                                // shared default icon.
                                                options.icon(BitmapDescriptorFactory.fromBitmap(MapManager.getDefaultMarkerIcon()));
                                                Marker marker = map.addMarker(options);
                                                markerItems.put(marker, item);
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    });
                    // Each located point widens the bounds; with animateMap the camera animates
                    // after every item, and the last animation covers all located items of this
                    // call. An exception at any item stops the loop for the remaining ones.
                    builder.include(latLng);
                    if (animateMap) {
                        animateToBounds(builder.build());
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    public interface MapListener {
        public void onMarkerClicked(SearchItems item);

        public void onMapClicked();

        public void onRefreshRequested();

        public void onInfoWindowClicked(SearchItems item);
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Resets the numbering and replaces the items list. Lists obtained earlier from getSearchItems keep
     * their old contents.
     */
    public void clearMarkers() {
        // map.clear removes all markers, and the new items list makes pending icon callbacks from
        // earlier calls return without adding markers.
        nextMarkerIndex = 1;
        map.clear();
        markerItems.clear();
        items = new ArrayList<>();
    }

    /**
     * The live list, which later addMarkers calls keep extending until clearMarkers replaces it.
     */
    public List<SearchItems> getSearchItems() {
        return items;
    }

    /**
     * Uses the same zoom 15 and 1500 ms animation as setupMap; with no last location it shows a
     * toast instead.
     */
    public void moveToMyLocation() {
        Location myLocation = UserSession.getLastLocation();
        if (myLocation != null) {
            LatLng latLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 1500, null);
        } else {
            ToastUtils.show(context, "امکان پیدا کردن موقعیت جغرافیایی شما فعلا موجود نیست.");
        }
    }
}
