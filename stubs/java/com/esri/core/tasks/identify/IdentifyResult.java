// Stand-in for the ArcGIS Android runtime's com.esri.core.tasks.identify.IdentifyResult: one entry of an identify answer's "results".
package com.esri.core.tasks.identify;

import com.esri.core.geometry.Geometry;

import java.util.Map;

public class IdentifyResult {
    private final int layerId;
    private final String layerName;
    private final Object value;
    private final String displayFieldName;
    private final Map<String, Object> attributes;
    private final Geometry geometry;

    IdentifyResult(int layerId, String layerName, Object value, String displayFieldName,
                   Map<String, Object> attributes, Geometry geometry) {
        this.layerId = layerId;
        this.layerName = layerName;
        this.value = value;
        this.displayFieldName = displayFieldName;
        this.attributes = attributes;
        this.geometry = geometry;
    }

    public int getLayerId() {
        return layerId;
    }

    public String getLayerName() {
        return layerName;
    }

    public Object getValue() {
        return value;
    }

    public String getDisplayFieldName() {
        return displayFieldName;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
