/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.core;

public class ScreenPos {
    private final float x;
    private final float y;

    public ScreenPos(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
