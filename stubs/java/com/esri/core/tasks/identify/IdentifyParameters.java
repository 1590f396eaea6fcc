// Stand-in for the ArcGIS Android runtime's com.esri.core.tasks.identify.IdentifyParameters: the settings of an identify request.
package com.esri.core.tasks.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;

public class IdentifyParameters {
    int[] layers;
    int layerMode;
    Geometry geometry;
    SpatialReference spatialReference;
    int mapHeight;
    int mapWidth;
    Envelope mapExtent;
    int dpi = 96;
    int tolerance;

    public void setLayers(int[] layers) {
        this.layers = layers;
    }

    /**
     * 0 the top-most layer, 1 the visible layers, 2 all layers (the REST "layers" option top/visible/all).
     */
    public void setLayerMode(int layerMode) {
        this.layerMode = layerMode;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    public void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }

    public void setMapExtent(Envelope mapExtent) {
        this.mapExtent = mapExtent;
    }

    public void setDPI(int dpi) {
        this.dpi = dpi;
    }

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }
}
