/*
 * Picks a device location from the location service's cached fixes, once at construction and again
 * on each getLocation call. The result is kept in a field that the other getters read. Latitude
 * and longitude fall back to 0 when no fix is held, so canGetLocation is what tells that case
 * apart from a real point at 0,0.
 */
package com.app.dmellos.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/** The newest last known location of the enabled providers; null without permission or fix. */
public class GPSTracker {

    private Context context;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        // Cleared first, so a missing permission or a lack of fixes also wipes an earlier result
        // and makes canGetLocation false.
        location = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            // Keeps the fix with the largest timestamp. For example, a gps fix at time 500 and a
            // network fix at 900 leave the network one.
            if (last != null && (location == null || last.getTime() > location.getTime()))
                location = last;
        }
        return location;
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
