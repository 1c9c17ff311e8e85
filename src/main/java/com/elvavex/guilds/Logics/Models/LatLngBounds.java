/*
 * Map rectangle given by its north-east and south-west corner points.
 */
package com.elvavex.guilds.Logics.Models;

public class LatLngBounds {
    public LatLng northEastPoint;
    public LatLng southWestPoint;
}
