package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK (not served by Maven Central): a map that renders nothing but keeps its
 * markers, camera target and click listener.
 */
public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private OnMapClickListener onMapClickListener;
    private LatLng cameraTarget;
    private float minZoomPreference;

    public void setMinZoomPreference(float minZoomPreference) { this.minZoomPreference = minZoomPreference; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setOnMapClickListener(OnMapClickListener listener) { onMapClickListener = listener; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) { cameraTarget = update.target; }

    public LatLng getCameraTarget() { return cameraTarget; }

    public List<Marker> getMarkers() { return markers; }

    /** A tap on the map at the camera target. */
    void click() {
        if (onMapClickListener != null && cameraTarget != null) onMapClickListener.onMapClick(cameraTarget);
    }
}
