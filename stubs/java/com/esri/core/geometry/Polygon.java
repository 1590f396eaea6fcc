// Stand-in for the ArcGIS Android runtime's com.esri.core.geometry.Polygon: rings of vertices (a ring's closing vertex is implied).
package com.esri.core.geometry;

public class Polygon extends MultiPath {

    @Override
    public Type getType() {
        return Type.POLYGON;
    }
}
