/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.vectorelements;

import com.nutiteq.core.MapPos;
import com.nutiteq.styles.MarkerStyle;

public class Marker extends Billboard {
    private MapPos pos;
    private final MarkerStyle style;

    public Marker(MapPos pos, MarkerStyle style) {
        this.pos = pos;
        this.style = style;
    }

    public MarkerStyle getStyle() {
        return style;
    }

    public void setPos(MapPos pos) {
        this.pos = pos;
    }

    public MapPos getPos() {
        return pos;
    }
}
