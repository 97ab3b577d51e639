/*
 * Converts spherical Mercator metres to degrees.
 */
package com.evmeno.eczane.utils;

public class TileUtils {

    /**
     * Half the Web Mercator world width: pi times 6378137 m, about 20037508 m.
     */
    private static final double ORIGIN_SHIFT = Math.PI * 6378137;

    /** EPSG:3857 metres to {latitude, longitude} in degrees. */
    public static double[] MetersToLatLon(double mx, double my) {
        // An mx equal to ORIGIN_SHIFT gives longitude 180; a my of 0 gives latitude 0.
        double lon = mx / ORIGIN_SHIFT * 180.0;
        double lat = my / ORIGIN_SHIFT * 180.0;
        lat = 180 / Math.PI * (2 * Math.atan(Math.exp(lat * Math.PI / 180.0)) - Math.PI / 2.0);
        return new double[]{lat, lon};
    }
}
