/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.core;

public class MapPos {
    private final double x;
    private final double y;

    public MapPos(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
