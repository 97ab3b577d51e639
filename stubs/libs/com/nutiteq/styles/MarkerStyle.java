/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.styles;

import com.nutiteq.graphics.Bitmap;

public class MarkerStyle {
    private final Bitmap bitmap;

    MarkerStyle(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
