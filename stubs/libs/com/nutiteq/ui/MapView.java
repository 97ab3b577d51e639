/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nutiteq.components.Layers;
import com.nutiteq.components.Options;
import com.nutiteq.core.MapPos;
import com.nutiteq.core.ScreenPos;

/**
 * Keeps the camera (focus, zoom, rotation, tilt), the options, the layers and the event listener that
 * the app hands it. A run hands clicks to the listener through getMapEventListener(), as the renderer does.
 */
public class MapView extends View {
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137;

    private final Options options = new Options();
    private final Layers layers = new Layers();
    private MapEventListener mapEventListener;
    private MapPos focusPos = new MapPos(0, 0);
    private float zoom;
    private float rotation;
    private float tilt = 90;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The licence check: this stand-in has no licence server, so it accepts no key. */
    public static boolean registerLicense(String licenseKey, Context context) {
        return false;
    }

    public Options getOptions() {
        return options;
    }

    public Layers getLayers() {
        return layers;
    }

    public void setMapEventListener(MapEventListener mapEventListener) {
        this.mapEventListener = mapEventListener;
    }

    public MapEventListener getMapEventListener() {
        return mapEventListener;
    }

    public void setFocusPos(MapPos focusPos, float durationSeconds) {
        this.focusPos = focusPos;
    }

    public MapPos getFocusPos() {
        return focusPos;
    }

    public void setZoom(float zoom, float durationSeconds) {
        this.zoom = zoom;
    }

    public void zoom(float deltaZoom, float durationSeconds) {
        zoom += deltaZoom;
    }

    public float getZoom() {
        return zoom;
    }

    public void setMapRotation(float rotation, float durationSeconds) {
        this.rotation = rotation;
    }

    public float getMapRotation() {
        return rotation;
    }

    public void setTilt(float tilt, float durationSeconds) {
        this.tilt = tilt;
    }

    public float getTilt() {
        return tilt;
    }

    /** The map position (EPSG:3857 metres) under a screen point, with 256-pixel tiles and no rotation. */
    public MapPos screenToMap(ScreenPos screenPos) {
        double metresPerPixel = EARTH_CIRCUMFERENCE / (256 * Math.pow(2, zoom));
        return new MapPos(focusPos.getX() + (screenPos.getX() - getWidth() / 2.0) * metresPerPixel,
                focusPos.getY() - (screenPos.getY() - getHeight() / 2.0) * metresPerPixel);
    }
}
