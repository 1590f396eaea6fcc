// Stand-in for the ArcGIS Android runtime's com.esri.android.map.MapOnTouchListener: turns the MapView's touches into
// onSingleTap, onLongPress and onDragPointerUp calls for the code to override; a drag pans the map by default.
package com.esri.android.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapOnTouchListener implements View.OnTouchListener {
    private final MapView mapView;
    private final GestureDetector detector;
    private final int touchSlop;
    private MotionEvent down;
    private boolean dragging;

    public MapOnTouchListener(Context context, MapView view) {
        mapView = view;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onSingleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                MapOnTouchListener.this.onLongPress(e);
            }
        });
    }

    public boolean onSingleTap(MotionEvent point) {
        return false;
    }

    public void onLongPress(MotionEvent point) {
    }

    /**
     * Called when a drag ends; from is the first touch, to the last. By default pans the map.
     */
    public boolean onDragPointerUp(MotionEvent from, MotionEvent to) {
        mapView.pan(to.getX() - from.getX(), to.getY() - from.getY());
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (down != null) {
                    down.recycle();
                }
                down = MotionEvent.obtain(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && down != null
                        && Math.hypot(event.getX() - down.getX(), event.getY() - down.getY()) > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    onDragPointerUp(down, event);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
