// Stand-in for the ArcGIS Android runtime's com.esri.core.geometry.Polyline: paths of vertices.
package com.esri.core.geometry;

public class Polyline extends MultiPath {

    @Override
    public Type getType() {
        return Type.POLYLINE;
    }
}
