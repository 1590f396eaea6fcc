// Stand-in for the ArcGIS Android runtime's com.esri.core.geometry.GeometryEngine: the planar buffer the code calls.
package com.esri.core.geometry;

public class GeometryEngine {
    private static final int CIRCLE_VERTICES = 32;

    /**
     * Planar buffer in the units of sr (unit is not used: the code passes null). A point gives a
     * circle of CIRCLE_VERTICES vertices; any other geometry gives its envelope grown by distance.
     */
    public static Polygon buffer(Geometry geometry, SpatialReference sr, double distance, Unit unit) {
        Polygon polygon = new Polygon();
        if (geometry instanceof Point) {
            Point p = (Point) geometry;
            for (int i = 0; i < CIRCLE_VERTICES; i++) {
                double a = 2 * Math.PI * i / CIRCLE_VERTICES;
                double x = p.getX() + distance * Math.cos(a);
                double y = p.getY() + distance * Math.sin(a);
                if (i == 0) {
                    polygon.startPath(x, y);
                } else {
                    polygon.lineTo(x, y);
                }
            }
        } else {
            Envelope env = new Envelope();
            geometry.queryEnvelope(env);
            polygon.startPath(env.getXMin() - distance, env.getYMin() - distance);
            polygon.lineTo(env.getXMin() - distance, env.getYMax() + distance);
            polygon.lineTo(env.getXMax() + distance, env.getYMax() + distance);
            polygon.lineTo(env.getXMax() + distance, env.getYMin() - distance);
        }
        return polygon;
    }
}
