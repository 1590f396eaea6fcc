// Stand-in for the ArcGIS Android toolkit's com.esri.android.toolkit.map.MapViewHelper: holds the MapView it helps.
package com.esri.android.toolkit.map;

import com.esri.android.map.MapView;

public class MapViewHelper {
    private final MapView mapView;

    public MapViewHelper(MapView mapView) {
        this.mapView = mapView;
    }

    public MapView getMapView() {
        return mapView;
    }
}
