// Stand-in for the ArcGIS Android runtime's com.esri.core.geometry.MultiPath: the vertices of a polyline or polygon, one or more paths.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all vertices in one flat list, with each path's first index in starts; startPath opens a
 * path and lineTo extends the latest one. A path ends where the next one starts, or at the end of
 * the list, and no vertices give an all-NaN envelope.
 */
public abstract class MultiPath extends Geometry {
    private final List<double[]> points = new ArrayList<double[]>();
    private final List<Integer> starts = new ArrayList<Integer>();

    public void startPath(double x, double y) {
        starts.add(points.size());
        points.add(new double[]{x, y});
    }

    public void lineTo(double x, double y) {
        points.add(new double[]{x, y});
    }

    public int getPathCount() {
        return starts.size();
    }

    public int getPathStart(int pathIndex) {
        return starts.get(pathIndex);
    }

    /**
     * Index one past the last vertex of the path.
     */
    public int getPathEnd(int pathIndex) {
        return pathIndex + 1 < starts.size() ? starts.get(pathIndex + 1) : points.size();
    }

    public int getPointCount() {
        return points.size();
    }

    public Point getPoint(int index) {
        double[] p = points.get(index);
        return new Point(p[0], p[1]);
    }

    @Override
    public void queryEnvelope(Envelope env) {
        if (points.isEmpty()) {
            env.setCoords(Double.NaN, Double.NaN, Double.NaN, Double.NaN);
            return;
        }
        double xmin = Double.MAX_VALUE, ymin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
        for (double[] p : points) {
            xmin = Math.min(xmin, p[0]);
            ymin = Math.min(ymin, p[1]);
            xmax = Math.max(xmax, p[0]);
            ymax = Math.max(ymax, p[1]);
        }
        env.setCoords(xmin, ymin, xmax, ymax);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        MultiPath m = (MultiPath) o;
        if (!starts.equals(m.starts) || points.size() != m.points.size()) {
            return false;
        }
        for (int i = 0; i < points.size(); i++) {
            if (!java.util.Arrays.equals(points.get(i), m.points.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = starts.hashCode();
        for (double[] p : points) {
            h = h * 31 + java.util.Arrays.hashCode(p);
        }
        return h;
    }
}
