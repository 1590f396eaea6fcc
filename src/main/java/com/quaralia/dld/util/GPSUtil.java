package com.quaralia.dld.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.quaralia.dld.bean.GPS;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current position for the track report. It never waits for a fix: the first call starts location
 * updates from the GPS and network providers, and each call returns the newest position known so
 * far, or null when there is none or the location permission is missing.
 */
public class GPSUtil {

    /** InfoType of a position from the GPS provider. */
    private static final int TYPE_GPS = 1;
    /** InfoType of a position from any other provider (network, passive). */
    private static final int TYPE_NETWORK = 2;

    private static final long UPDATE_INTERVAL = 30 * 1000;

    private static Location lastLocation;
    private static boolean listening;

    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static synchronized GPS getGPS(Context ctx) {
        LocationManager manager = (LocationManager) ctx.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = lastLocation;
        try {
            if (!listening) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (manager.getAllProviders().contains(provider)) {
                        manager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, listener, Looper.getMainLooper());
                        listening = true;
                    }
                }
            }
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission.
            return null;
        }
        if (best == null) {
            return null;
        }
        GPS gps = new GPS();
        gps.InfoType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
        gps.Latitude = best.getLatitude();
        gps.Longitude = best.getLongitude();
        gps.GpsTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(best.getTime()));
        return gps;
    }
}
