/*
 * Shows a map with a driving route from the user's last known location to a single place. Each
 * newInstance flattens a place or search item into string arguments, and onCreate reads them back
 * into fields. When the map is ready, onViewCreated waits 500 ms and calls drawRoute. drawRoute
 * asks the Routing library for a route: its listener adds the origin and destination markers when
 * routing starts, then draws the first route and fits the camera to it on success. The Fragment
 * lifecycle callbacks are passed on to the MapView.
 */
package com.elvavex.guilds.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.Logics.BasePlaceInterface;
import com.elvavex.guilds.Logics.Models.search.SearchItems;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.UIs.dialogs.LoadingDialog;
import com.elvavex.guilds.images.ImageLoader;
import com.elvavex.guilds.search.session.UserSession;

import java.util.ArrayList;

public class MapTraceRouteFragment extends Fragment implements View.OnClickListener {

    /**
     * Coordinates are kept as the strings written by newInstance, such as "0.0", and parsed in
     * drawRoute. A missing key defaults to "0".
     */
    String latitude;
    String longitude;
    String title;
    /**
     * Path of the image that ImageLoader loads for the destination marker.
     */
    String markerIconPath;
    private MapView mapView;
    private GoogleMap googleMap;
    private LoadingDialog progressDialog;

    /**
     * Fields are read in order inside one try. An exception keeps whatever was assigned before it
     * and the defaults for the rest. For example, a null geo location leaves lat and lng at 0.0,
     * which drawRoute treats as having no destination.
     */
    public static MapTraceRouteFragment newInstance(BasePlaceInterface place) {
        MapTraceRouteFragment fragment = new MapTraceRouteFragment();
        Bundle bundle = new Bundle();
        double lat = 0.0;
        double lng = 0.0;
        String title = "";
        String markerIcon = "";
        try {
            lat = place.getGeoLocation().getLatitude();
            lng = place.getGeoLocation().getLongitude();
            title = place.getTitle();
            markerIcon = place.getMarkerIconPath();
        } catch (Exception ex) {

        }
        if (bundle != null) {
            bundle.putString("LAT", String.valueOf(lat));
            bundle.putString("LNG", String.valueOf(lng));
            bundle.putString("NAME", title);
            bundle.putString("MARKER", markerIcon);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does the same flattening as the place version, reading the SearchItems fields directly.
     */
    public static MapTraceRouteFragment newInstance(SearchItems searchItems) {
        MapTraceRouteFragment fragment = new MapTraceRouteFragment();
        Bundle bundle = new Bundle();
        double lat = 0.0;
        double lng = 0.0;
        String title = "";
        String markerIcon = "";
        try {
            lat = searchItems.geoLocation.getLatitude();
            lng = searchItems.geoLocation.getLongitude();
            title = searchItems.getTitle();
            markerIcon = searchItems.markerIconPath;
        } catch (Exception ex) {

        }
        if (bundle != null) {
            bundle.putString("LAT", String.valueOf(lat));
            bundle.putString("LNG", String.valueOf(lng));
            bundle.putString("NAME", title);
            bundle.putString("MARKER", markerIcon);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs googleMap to be set, so it is called only from the map-ready callback. It draws only
     * when a last location exists and both destination coordinates parse to something other than
     * zero. Otherwise it shows a "no route possible" toast.
     */
    private void drawRoute() {
        Location location = UserSession.getLastLocation();
        if (location != null && Double.parseDouble(latitude) != 0.0 && Double.parseDouble(longitude) != 0.0) {

            final LatLng origin = new LatLng(location.getLatitude(), location.getLongitude());
            final LatLng destination = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));


            // Requests a driving route between the two points. execute() runs the request
            // asynchronously and reports back through the listener below.
            new Routing.Builder().travelMode(AbstractRouting.TravelMode.DRIVING).waypoints(origin, destination)
                    .withListener(new RoutingListener() {
                        @Override
                        public void onRoutingCancelled() {
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                        }

                        @Override
                        public void onRoutingStart() {
                            // Any exception while adding the markers is swallowed, so routing
                            // still continues even if they fail.
                            try {
                                if (progressDialog != null) {
                                    progressDialog.show();
                                }
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(origin);
                                builder.include(destination);
                                final MarkerOptions originMarkerOption = new MarkerOptions();
                                originMarkerOption.position(origin);
                                final MarkerOptions destinationMarkerOption = new MarkerOptions();
                                destinationMarkerOption.position(destination);
                                // The origin uses the bundled user-location drawable, scaled to
                                // the marker size from ImageLoader.
                                originMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(
                                        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(GuildsApp.getInstance().getResources(),
                                                R.drawable.user_location_marker),
                                                ImageLoader.getMarkerWidth(),
                                                ImageLoader.getMarkerHeight(),
                                                true)));
                                googleMap.addMarker(originMarkerOption);
                                // The destination marker is added only when the image finishes
                                // loading. If loading fails or throws, the route is drawn without
                                // that marker.
                                ImageLoader
                                        .create(getActivity())
                                        .loadBitmap(markerIconPath, new ImageLoader.ImageLoadCallback() {
                                            @Override
                                            public void onLoaded(Bitmap image) {
                                                try {
                                                    super.onLoaded(image);
                                                    destinationMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(image));
                                                    googleMap.addMarker(destinationMarkerOption);
                                                } catch (Exception e) {

                                                }
                                            }
                                        });
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onRoutingFailure(RouteException error) {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                            } catch (Exception ex) {

                            }
                        }

                        // Only optimalRoutes.get(0) is drawn. Every one of its points goes into
                        // both the polyline and the bounds, so the camera frames the whole route.
                        @Override
                        public void onRoutingSuccess(ArrayList<Route> optimalRoutes, int shortestRouteIndex) {
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            //trace the first route
                            PolylineOptions polylineOptions = new PolylineOptions();
                            polylineOptions.color(ContextCompat.getColor(GuildsApp.getInstance(), R.color.GuildsDarkThemeColor));
                            polylineOptions.width(10f);
                            final LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
                            for (LatLng pos : optimalRoutes.get(0).getPoints()) {
                                polylineOptions.add(pos);
                                latLngBuilder.include(pos);
                            }
                            //draw route
                            googleMap.addPolyline(polylineOptions);
                            // The 50 is padding in pixels around the bounds. This form of
                            // newLatLngBounds needs the map view to have been laid out already.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 50));
                        }
                    }).build().execute();

        } else {
            // An exception from showing the toast is ignored.
            try {
                ToastUtils.showToast(getActivity(), "امکان مسیر یابی به مقصد مورد نظر وجود ندارد.");
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view given this listener.
        MainActivity.getInstance().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        latitude = getArguments().getString("LAT", "0");
        longitude = getArguments().getString("LNG", "0");
        title = getArguments().getString("NAME", "");
        markerIconPath = getArguments().getString("MARKER", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_trace_route, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView is assigned only in onViewCreated, so each of these forwarding callbacks checks
        // for null first.
        if (mapView != null)
            mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GuildsApp.getInstance().sendScreenView("Map Trace Route Fragment");
        progressDialog = new LoadingDialog(getActivity(), "در حال دریافت اطلاعات مسیر یابی...");
        view.findViewById(R.id.fragmentTraceRouteMapBackButton).setOnClickListener(this);
        mapView = (MapView) view.findViewById(R.id.mapView);
        // The callback stores the map in the field that drawRoute uses. It then posts drawRoute to
        // a Handler on the current thread, to run 500 ms later.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapTraceRouteFragment.this.googleMap = googleMap;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawRoute();
                    }
                }, 500);
            }
        });
        // The MapView must get its own onCreate call from the hosting fragment before it can show
        // a map.
        mapView.onCreate(savedInstanceState);
    }
}
