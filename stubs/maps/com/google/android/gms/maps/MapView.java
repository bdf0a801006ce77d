package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps SDK (not served by Maven Central): a plain view that hands out one map once
 * created; a click on it is a tap on the map.
 */
public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) { super(context); }

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap();
        setOnClickListener(v -> map.click());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> { if (map != null) callback.onMapReady(map); });
    }

    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { map = null; }
    public void onLowMemory() { }
    public void onSaveInstanceState(Bundle outState) { }
}
