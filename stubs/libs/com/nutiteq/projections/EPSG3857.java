/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.projections;

import com.nutiteq.core.MapPos;

/** Spherical mercator: longitude and latitude in degrees to metres, and back. */
public class EPSG3857 extends Projection {
    private static final double EARTH_RADIUS = 6378137;

    @Override
    public MapPos fromWgs84(MapPos wgs84Pos) {
        return new MapPos(EARTH_RADIUS * Math.toRadians(wgs84Pos.getX()),
                EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(wgs84Pos.getY()) / 2)));
    }

    @Override
    public MapPos toWgs84(MapPos mapPos) {
        return new MapPos(Math.toDegrees(mapPos.getX() / EARTH_RADIUS),
                Math.toDegrees(2 * Math.atan(Math.exp(mapPos.getY() / EARTH_RADIUS)) - Math.PI / 2));
    }
}
