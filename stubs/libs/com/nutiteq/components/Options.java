/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.components;

import com.nutiteq.core.MapRange;
import com.nutiteq.graphics.Bitmap;
import com.nutiteq.graphics.Color;
import com.nutiteq.projections.Projection;

/** The settings of a map view. */
public class Options {
    private Projection baseProjection;
    private MapRange zoomRange;
    private boolean rotatable;
    private int tileThreadPoolSize;
    private Color ambientLight;
    private Bitmap watermarkBitmap;

    public void setBaseProjection(Projection baseProjection) {
        this.baseProjection = baseProjection;
    }

    public Projection getBaseProjection() {
        return baseProjection;
    }

    public void setZoomRange(MapRange zoomRange) {
        this.zoomRange = zoomRange;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public void setTileThreadPoolSize(int tileThreadPoolSize) {
        this.tileThreadPoolSize = tileThreadPoolSize;
    }

    public void setAmbientLight(Color ambientLight) {
        this.ambientLight = ambientLight;
    }

    public void setWatermarkBitmap(Bitmap watermarkBitmap) {
        this.watermarkBitmap = watermarkBitmap;
    }

    public void setWatermarkPadding(int paddingX, int paddingY) {
    }
}
