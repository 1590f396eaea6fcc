// Stand-in for the ArcGIS Android runtime's com.esri.android.map.MapView: a plain View that keeps its layers, maps
// screen points to map points linearly over its extent (WGS84 degrees, centre + map units per pixel) and draws the
// graphics of its GraphicsLayers as markers. No tiles are fetched or drawn.
package com.esri.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    /** Metres in one degree at the equator, for the scale of a WGS84 map. */
    private static final double METERS_PER_DEGREE = 111319.49;
    /** Screen pixels per metre at 96 dpi. */
    private static final double PIXELS_PER_METER = 96 / 0.0254;

    private final List<Layer> layers = new ArrayList<Layer>();
    /**
     * Fixed at WGS84 (4326) here; the runtime's MapView takes its spatial reference from its first
     * layer.
     */
    private final SpatialReference spatialReference = SpatialReference.create(4326);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double centerX, centerY;
    /** Map units per pixel; 0 until the view has a size, then the whole world is fitted. */
    private double resolution;
    private LocationDisplayManager locationDisplayManager;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int addLayer(Layer layer) {
        synchronized (layers) {
            return addLayer(layer, layers.size());
        }
    }

    public int addLayer(Layer layer, int index) {
        synchronized (layers) {
            layers.add(index, layer);
        }
        layer.map = this;
        postInvalidate();
        return index;
    }

    public void removeLayer(int index) {
        Layer layer;
        synchronized (layers) {
            layer = layers.remove(index);
        }
        layer.map = null;
        postInvalidate();
    }

    public Layer getLayer(int index) {
        synchronized (layers) {
            return layers.get(index);
        }
    }

    /**
     * Loaded once it has a layer.
     */
    public boolean isLoaded() {
        // Any added layer counts here; the runtime reports loaded only once its base layer has
        // initialized.
        synchronized (layers) {
            return !layers.isEmpty();
        }
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public Polygon getExtent() {
        double halfWidth = getWidth() * resolution() / 2, halfHeight = getHeight() * resolution() / 2;
        Polygon extent = new Polygon();
        extent.startPath(centerX - halfWidth, centerY - halfHeight);
        extent.lineTo(centerX - halfWidth, centerY + halfHeight);
        extent.lineTo(centerX + halfWidth, centerY + halfHeight);
        extent.lineTo(centerX + halfWidth, centerY - halfHeight);
        return extent;
    }

    public Point toMapPoint(float screenX, float screenY) {
        return new Point(centerX + (screenX - getWidth() / 2f) * resolution(),
                centerY - (screenY - getHeight() / 2f) * resolution());
    }

    public double getScale() {
        return resolution() * METERS_PER_DEGREE * PIXELS_PER_METER;
    }

    /**
     * animated is ignored and the centre jumps; the runtime's MapView animates the move when it is
     * true.
     */
    public void centerAt(Point point, boolean animated) {
        centerX = point.getX();
        centerY = point.getY();
        postInvalidate();
    }

    public void zoomToScale(Point center, double scale) {
        resolution = scale / PIXELS_PER_METER / METERS_PER_DEGREE;
        centerAt(center, false);
    }

    public LocationDisplayManager getLocationDisplayManager() {
        if (locationDisplayManager == null) {
            locationDisplayManager = new LocationDisplayManager(this);
        }
        return locationDisplayManager;
    }

    /**
     * Moves the centre by a screen distance (used by MapOnTouchListener's drag).
     */
    void pan(float dx, float dy) {
        centerX -= dx * resolution();
        centerY += dy * resolution();
        postInvalidate();
    }

    private double resolution() {
        if (resolution == 0 && getWidth() > 0 && getHeight() > 0) {
            // With no extent set, the first use fits the whole world to the view; the runtime
            // starts from its first layer's extent.
            resolution = Math.max(360.0 / getWidth(), 180.0 / getHeight());
        }
        return resolution;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (resolution() == 0) {
            return;
        }
        List<Layer> copy;
        synchronized (layers) {
            copy = new ArrayList<Layer>(layers);
        }
        Envelope env = new Envelope();
        for (Layer layer : copy) {
            if (!(layer instanceof GraphicsLayer)) {
                continue;
            }
            GraphicsLayer graphicsLayer = (GraphicsLayer) layer;
            for (int id : graphicsLayer.getGraphicIDs()) {
                Graphic graphic = graphicsLayer.getGraphic(id);
                if (graphic == null || graphic.getGeometry() == null) {
                    continue;
                }
                graphic.getGeometry().queryEnvelope(env);
                // Each graphic, polygons included, becomes one marker at its envelope's centre;
                // the runtime draws each geometry's own shape.
                float x = (float) (getWidth() / 2f + ((env.getXMin() + env.getXMax()) / 2 - centerX) / resolution);
                float y = (float) (getHeight() / 2f - ((env.getYMin() + env.getYMax()) / 2 - centerY) / resolution);
                if (graphic.getSymbol() instanceof PictureMarkerSymbol && ((PictureMarkerSymbol) graphic.getSymbol()).getDrawable() != null) {
                    Drawable d = ((PictureMarkerSymbol) graphic.getSymbol()).getDrawable();
                    int w = Math.max(d.getIntrinsicWidth(), 1) / 2, h = Math.max(d.getIntrinsicHeight(), 1) / 2;
                    d.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
                    d.draw(canvas);
                } else {
                    paint.setColor(Color.RED);
                    if (graphic.getSymbol() instanceof SimpleFillSymbol) {
                        paint.setColor(((SimpleFillSymbol) graphic.getSymbol()).getColor());
                        paint.setAlpha(((SimpleFillSymbol) graphic.getSymbol()).getAlpha());
                    }
                    canvas.drawCircle(x, y, 8, paint);
                }
            }
        }
    }
}
