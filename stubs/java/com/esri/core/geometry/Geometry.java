// Stand-in for the ArcGIS Android runtime's com.esri.core.geometry.Geometry: base of the plain geometries below.
package com.esri.core.geometry;

public abstract class Geometry {

    public enum Type {
        POINT, ENVELOPE, POLYLINE, POLYGON
    }

    public abstract Type getType();

    /**
     * Writes the bounding box of this geometry into env.
     */
    public abstract void queryEnvelope(Envelope env);
}
