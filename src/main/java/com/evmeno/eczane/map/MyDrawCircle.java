/*
 * Produces a closed ring of map points that approximates a circle around a location, in the given
 * projection's coordinates, ready to be used as a polygon outline. The radius in metres is the
 * zoom level scaled by a factor that grows with the zoom band.
 */
package com.evmeno.eczane.map;

import android.location.Location;
import android.util.Log;

import com.nutiteq.core.MapPos;
import com.nutiteq.datasources.LocalVectorDataSource;
import com.nutiteq.projections.EPSG3857;
import com.nutiteq.vectorelements.Polygon;
import com.nutiteq.wrappedcommons.MapPosVector;

public class MyDrawCircle {
    private boolean visible = false;

    private EPSG3857 proj;
    private LocalVectorDataSource dataSource;
    Location location;
    Polygon polygon;

    public MapPosVector createLocationCircle(Location location, EPSG3857 proj, float zoomLevel, float distance) {
        Log.w("Zoom", "" + zoomLevel);

        // Below 6, and at 20 or above, the zoom value is used unscaled as the radius; from 6 up,
        // each two-level band multiplies it, so zoom 13 gives 13 × 50 = 650 metres.
        if (zoomLevel >= 2 && zoomLevel < 4) {
        } else if (zoomLevel >= 4 && zoomLevel < 6) {
        } else if (zoomLevel >= 6 && zoomLevel < 8) {
            zoomLevel = (float) (zoomLevel * 1.5);
        } else if (zoomLevel >= 8 && zoomLevel < 10) {
            zoomLevel = zoomLevel * 5;
        } else if (zoomLevel >= 10 && zoomLevel < 12) {
            zoomLevel = zoomLevel * 10;
        } else if (zoomLevel >= 12 && zoomLevel < 14) {
            zoomLevel = zoomLevel * 50;
        } else if (zoomLevel >= 14 && zoomLevel < 16) {
            zoomLevel = zoomLevel * 150;
        } else if (zoomLevel >= 16 && zoomLevel < 18) {
            zoomLevel = zoomLevel * 350;
        } else if (zoomLevel >= 18 && zoomLevel < 20) {
            zoomLevel = zoomLevel * 800;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        MapPosVector circle = new MapPosVector();
        // There are 51 points, because i = 50 maps back to angle 0 through i % 50; the last point
        // repeats the first and closes the ring.
        for (int i = 0; i <= 50; i++) {
            //Hesaplayacaz
            double angle = (2 * Math.PI * (i % 50) / 50);
            Double dx = zoomLevel * Math.cos(angle);
            Double dy = zoomLevel * Math.sin(angle);

            double earthRadius = 6378137;

            //Longitude

            double metreLong = dx / earthRadius;
            // Metres become degrees by dividing by the earth radius and converting from radians;
            // the longitude offset is also divided by cos(latitude) because meridians converge, so
            // 650 m east at the equator adds about 0.0058°.
            double lon = longitude + (metreLong * 180 / Math.PI) / Math.cos(latitude * Math.PI / 180);

            //Latitude

            double metrelat = dy / earthRadius;
            double lat = latitude + (metrelat * 180 / Math.PI);


            // Each point is computed in WGS84 degrees and then converted into the caller's
            // projection.
            circle.add(proj.fromWgs84(new MapPos(lon, lat)));
        }
        return circle;

    }

}
