/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.core;

public class MapRange {
    private final float min;
    private final float max;

    public MapRange(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
