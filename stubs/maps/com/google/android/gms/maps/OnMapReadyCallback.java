package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK (not served by Maven Central).
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
