package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK (not served by Maven Central): the map's controls and gestures.
 */
public final class UiSettings {
    boolean mapToolbarEnabled = true, zoomControlsEnabled = true, allGesturesEnabled = true, compassEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public void setAllGesturesEnabled(boolean enabled) { allGesturesEnabled = enabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
}
