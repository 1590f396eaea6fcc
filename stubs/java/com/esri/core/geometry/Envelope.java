// Stand-in for the ArcGIS Android runtime's com.esri.core.geometry.Envelope: an axis-aligned box, empty (NaN) until set.
package com.esri.core.geometry;

/**
 * Empty while xmin is NaN, as after the no-argument constructor; equals compares the four
 * coordinates with Double.compare, so two empty boxes are equal.
 */
public class Envelope extends Geometry {
    private double xmin = Double.NaN, ymin = Double.NaN, xmax = Double.NaN, ymax = Double.NaN;

    public Envelope() {
    }

    public Envelope(double xmin, double ymin, double xmax, double ymax) {
        setCoords(xmin, ymin, xmax, ymax);
    }

    public void setCoords(double xmin, double ymin, double xmax, double ymax) {
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;
    }

    public double getXMin() {
        return xmin;
    }

    public double getYMin() {
        return ymin;
    }

    public double getXMax() {
        return xmax;
    }

    public double getYMax() {
        return ymax;
    }

    public boolean isEmpty() {
        return Double.isNaN(xmin);
    }

    @Override
    public Type getType() {
        return Type.ENVELOPE;
    }

    @Override
    public void queryEnvelope(Envelope env) {
        env.setCoords(xmin, ymin, xmax, ymax);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Envelope)) {
            return false;
        }
        Envelope e = (Envelope) o;
        return Double.compare(xmin, e.xmin) == 0 && Double.compare(ymin, e.ymin) == 0
                && Double.compare(xmax, e.xmax) == 0 && Double.compare(ymax, e.ymax) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new double[]{xmin, ymin, xmax, ymax});
    }
}
