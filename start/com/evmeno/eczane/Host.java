package com.evmeno.eczane;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.evmeno.eczane.application.Constant;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import pharmacyservice.PharmacyService;

/**
 * The host's and the user's part of a run under Robolectric: the pharmacy service replacement on
 * loopback with the app's settings pointed at it, a clean install, the location permission and
 * switch, location fixes, and the main looper and clock run until something shows.
 */
public class Host {

    public static PharmacyService service;

    /** Starts the replacement once, points the app at it, and clears what an earlier run left on disk. */
    public static void prepare() throws IOException {
        if (service == null) {
            service = new PharmacyService(0);
        }
        Constant.SERVICE_URL = service.getAddress() + PharmacyService.PATH + "?type=7";
        Constant.STORE_URL = service.getAddress();
        delete(new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    public static void grantLocation(boolean enabled) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setLocationEnabled(enabled);
    }

    /** A GPS fix at the point, a second after the last (the app asks for at most one a second). */
    public static void fix(double latitude, double longitude) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Runs the main looper and its clock, 100 ms at a time, until the condition holds or 60 s have passed. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
