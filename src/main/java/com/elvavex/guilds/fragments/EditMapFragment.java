/*
 * Lets the user pick a place location by panning a Google map until the wanted spot is at the
 * centre, then hands that point back to AddOrEditPlaceFragment. onCreateView inflates the layout
 * once and starts the map asynchronously, and setUpMap wires the buttons and camera only after the
 * map is ready. onClick toggles the map type, zooms, and on submit reads the camera target. The
 * lifecycle overrides forward events to the MapView.
 */
package com.elvavex.guilds.fragments;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.Activities.MainActivity;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.UIs.ToastUtils;
import com.elvavex.guilds.navigation.fonts.FontManager;
import com.elvavex.guilds.search.session.UserSession;

public class EditMapFragment extends Fragment implements View.OnClickListener {

    /**
     * Starting point for the camera; a caller can set it before the view is created, and when it
     * stays null the user's last known location is used instead.
     */
    public LatLng selectedLocation;
    private Button submitButton;
    private MapView mapView;
    private View rootView;
    private GoogleMap map;
    private TextView modeIcon, modeTitle;

    private void setUpMap() {
        GuildsApp.getInstance().sendScreenView("Edit Map Fragment" );

        // Used only as a fallback, so a location already set by the caller is never overwritten;
        // if both are null the camera is not moved.
        Location myLocation = UserSession.getLastLocation();
        if (selectedLocation == null && myLocation != null)
            selectedLocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

        // Views and listeners are bound here rather than in onCreateView, so the buttons only
        // respond once the map exists and map is non-null in onClick.
        submitButton = (Button) rootView.findViewById(R.id.editMapFragmentSubmitButton);
        submitButton.setTypeface(FontManager.getTypeface());
        modeIcon = (TextView) rootView.findViewById(R.id.editMapFragmentModeIcon);
        modeTitle = (TextView) rootView.findViewById(R.id.editMapFragmentModeTitle);
        rootView.findViewById(R.id.editMapZoomInButton).setOnClickListener(this);
        rootView.findViewById(R.id.editMapZoomOutButton).setOnClickListener(this);
        rootView.findViewById(R.id.editMapFragmentChangeMapModeButton).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        // Overrides the earlier call, so the built-in my-location button stays hidden and zooming
        // goes through the fragment's own buttons.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        if (selectedLocation != null) {
            // move to location
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLocation, 14f), 1000, null);
        }
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    private void initMapView(Bundle savedInstanceState) {
        // google map
        mapView = (MapView) rootView.findViewById(R.id.editMapFragmentMapView);
        // MapView needs onCreate forwarded before it is used, and map stays null until the async
        // callback below fires.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                setUpMap();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editMapFragmentChangeMapModeButton:
                // Any type other than hybrid, including the normal type set at setup, switches to
                // hybrid; hybrid switches back to normal, with the title and icon text updated to
                // match.
                if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    modeTitle.setText("حالت نقشه: نقشه");
                    modeIcon.setText(getActivity().getResources().getString(R.string.mapIcon));
                } else {
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    modeTitle.setText("حالت نقشه: ماهواره");
                    modeIcon.setText(getActivity().getResources().getString(R.string.satelliteIcon));
                }
                break;
            case R.id.editMapFragmentSubmitButton:
                // check zoom level
                if (map.getCameraPosition().zoom < 14) {
                    ToastUtils.show(getActivity(), "بیشتر زوم کنید");
                    break;
                }
                LatLng pos = null;
                try {
                    // The picked location is the camera centre, not a tapped point, so the user
                    // positions the place under the screen centre.
                    pos = map.getCameraPosition().target;
                } catch (Exception ex) {
                }
                if (pos == null) {
                    ToastUtils.show(getActivity(), "مکان دقیق خود را باید انتخاب کنید.");
                    break;
                }
                // Pushes the point into the editing fragment's shared instance and then pops back
                // to it, so that fragment must exist before this one is shown.
                AddOrEditPlaceFragment.getInstance().setLocation(pos);
                MainActivity.getInstance().onBackPressed();
                break;

            case R.id.editMapZoomInButton:
                map.animateCamera(CameraUpdateFactory.zoomIn());
                break;

            case R.id.editMapZoomOutButton:
                map.animateCamera(CameraUpdateFactory.zoomOut());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment returns from the back stack the same
        // map and listeners are reused and initMapView runs only once.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_map, null);
            initMapView(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle override forwards to the MapView only when it was created, since these
        // callbacks can arrive before onCreateView has run.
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
}
