// Stand-in for the ArcGIS Android runtime's com.esri.core.map.Feature: a geometry with attributes.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;

import java.util.Map;

public interface Feature {

    Geometry getGeometry();

    Map<String, Object> getAttributes();
}
