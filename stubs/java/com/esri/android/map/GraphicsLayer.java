// Stand-in for the ArcGIS Android runtime's com.esri.android.map.GraphicsLayer: keeps its graphics by id; the MapView
// draws them as markers. Graphics may be added from any thread.
package com.esri.android.map;

import com.esri.core.map.Graphic;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps graphics in insertion order under ids that count up from 1 and are never reused; each
 * change only posts an invalidate to the attached MapView, if any.
 */
public class GraphicsLayer extends Layer {
    private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
    private int nextId = 1;

    public GraphicsLayer() {
        super(null);
    }

    public int addGraphic(Graphic graphic) {
        int id;
        synchronized (graphics) {
            id = nextId++;
            graphics.put(id, graphic);
        }
        redraw();
        return id;
    }

    public void removeGraphic(int id) {
        synchronized (graphics) {
            graphics.remove(id);
        }
        redraw();
    }

    public void removeAll() {
        synchronized (graphics) {
            graphics.clear();
        }
        redraw();
    }

    public int[] getGraphicIDs() {
        synchronized (graphics) {
            int[] ids = new int[graphics.size()];
            int i = 0;
            for (Integer id : graphics.keySet()) {
                ids[i++] = id;
            }
            return ids;
        }
    }

    public Graphic getGraphic(int id) {
        synchronized (graphics) {
            return graphics.get(id);
        }
    }

    private void redraw() {
        MapView mapView = map;
        if (mapView != null) {
            mapView.postInvalidate();
        }
    }
}
