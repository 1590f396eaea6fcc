// Stand-in for the ArcGIS Android runtime's com.esri.android.map.Layer: a layer of a MapView; service layers keep
// only their URL (nothing is fetched or drawn from them).
package com.esri.android.map;

public abstract class Layer {
    private final String url;
    /**
     * The map this layer is in, set by MapView.addLayer and cleared by removeLayer.
     */
    MapView map;

    protected Layer(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
