// Stand-in for the ArcGIS Android runtime's com.esri.android.map.LocationDisplayManager: takes fixes from the
// device's LocationManager (GPS and network providers), hands them to the code's LocationListener and, in
// LOCATION mode, centres the map on them. Draws no location symbol.
package com.esri.android.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.esri.core.geometry.Point;

public class LocationDisplayManager {

    /**
     * Only OFF and LOCATION exist here; the runtime's AutoPanMode also has COMPASS and NAVIGATION.
     */
    public enum AutoPanMode {
        OFF, LOCATION
    }

    private final MapView mapView;
    private AutoPanMode autoPanMode = AutoPanMode.OFF;
    private LocationListener listener;
    private Location location;
    private boolean started;

    private final LocationListener relay = new LocationListener() {
        @Override
        public void onLocationChanged(Location loc) {
            location = loc;
            if (autoPanMode == AutoPanMode.LOCATION) {
                // The fix is used as a map point without projection, which fits only because this
                // stub's MapView is always WGS84; the runtime projects it to the map's spatial
                // reference.
                mapView.centerAt(new Point(loc.getLongitude(), loc.getLatitude()), true);
            }
            if (listener != null) {
                listener.onLocationChanged(loc);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (listener != null) {
                listener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (listener != null) {
                listener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (listener != null) {
                listener.onProviderDisabled(provider);
            }
        }
    };

    LocationDisplayManager(MapView mapView) {
        this.mapView = mapView;
    }

    public void setAutoPanMode(AutoPanMode autoPanMode) {
        this.autoPanMode = autoPanMode;
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * The last fix received since start, or null.
     */
    public Location getLocation() {
        return location;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, 1000, 0, relay, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        if (started) {
            started = false;
            ((LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(relay);
        }
    }
}
