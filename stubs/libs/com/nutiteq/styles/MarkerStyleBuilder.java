/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.styles;

import com.nutiteq.graphics.Bitmap;

public class MarkerStyleBuilder {
    private Bitmap bitmap;
    private float size;
    private int placementPriority;
    private float verticalOffset;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setPlacementPriority(int placementPriority) {
        this.placementPriority = placementPriority;
    }

    public void setVerticalOffset(float verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(bitmap);
    }
}
