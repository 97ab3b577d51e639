/*
 * Requests, in one system request, whichever of fine and coarse location the activity does not
 * hold yet, tagged with REQUEST_CODE.
 */
package com.evmeno.eczane.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    /**
     * The permission result reaching the activity carries this code, and the test checks that a
     * start requests with it.
     */
    public static final int REQUEST_CODE = 22112;

    /** Asks for the location permissions that are not granted yet. */
    public static void checkRequiredPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When both are already granted, no request is made and no dialog appears.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
