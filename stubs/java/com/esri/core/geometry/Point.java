// Stand-in for the ArcGIS Android runtime's com.esri.core.geometry.Point: an x/y pair.
package com.esri.core.geometry;

public class Point extends Geometry {
    /**
     * Coordinates are fixed once built here, while ArcGIS's Point can be moved with setX and setY.
     */
    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public Type getType() {
        return Type.POINT;
    }

    @Override
    public void queryEnvelope(Envelope env) {
        env.setCoords(x, y, x, y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && Double.compare(x, ((Point) o).x) == 0 && Double.compare(y, ((Point) o).y) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }

    @Override
    public String toString() {
        return "Point[" + x + ", " + y + "]";
    }
}
