package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in for a Google Maps camera move (made by CameraUpdateFactory): the position it leads to from another one. */
public abstract class CameraUpdate {

    /** The position after this move, for a view of width x height px and a web-Mercator tile of tile px. */
    abstract CameraPosition apply(CameraPosition from, int width, int height, float tile);
}
