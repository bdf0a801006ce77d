package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK (not served by Maven Central): a marker placed on a map.
 */
public final class Marker {
    private final LatLng position;

    public Marker(LatLng position) { this.position = position; }

    public LatLng getPosition() { return position; }
}
