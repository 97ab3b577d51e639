package com.evmeno.eczane.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.evmeno.eczane.activities.MapsActivity;

/**
 * Hands the fixes of the GPS and network providers, and the last known one, to the map screen. Without
 * the location permission it asks for nothing.
 */
public class GoogleLocation implements LocationListener {

    private final MapsActivity activity;

    public GoogleLocation(Context context, MapsActivity activity) {
        this.activity = activity;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
                final Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                if (lastKnownLocation != null) {
                    // after the activity's onCreate, which may still be running
                    new Handler(Looper.getMainLooper()).post(() -> activity.changedGoogleLocation(lastKnownLocation));
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        activity.changedGoogleLocation(location);
    }
}
