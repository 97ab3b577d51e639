/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.graphics;

public class Color {
    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }
}
