package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for the Google Maps camera moves; zoom stays between 2 and 21 as on the real map. */
public class CameraUpdateFactory {

    static float clampZoom(double zoom) {
        return (float) Math.max(2, Math.min(21, zoom));
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height, float tile) {
                return new CameraPosition(target, from.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height, float tile) {
                return new CameraPosition(target, clampZoom(zoom));
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height, float tile) {
                return new CameraPosition(from.target, clampZoom(from.zoom + amount));
            }
        };
    }

    /** Centres the bounds and takes the largest zoom that fits them inside the view less padding px on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from, int width, int height, float tile) {
                // Longitudes are taken as they stand, so bounds whose west edge lies east of their
                // east edge are not fitted across the 180th meridian the way Google Maps fits
                // them.
                double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
                double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
                double scale = Math.min(Math.max(1, width - 2 * padding) / (east - west),
                        Math.max(1, height - 2 * padding) / (south - north)) / tile;
                LatLng centre = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
                return new CameraPosition(centre, clampZoom(Math.log(scale) / Math.log(2)));
            }
        };
    }
}
