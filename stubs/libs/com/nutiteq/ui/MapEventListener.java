/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.ui;

/** What the renderer tells of the map; each method does nothing unless overridden. */
public class MapEventListener {
    public void onAfterDrawFrame() {
    }

    public void onMapMoved() {
    }

    public void onMapClicked(MapClickInfo mapClickInfo) {
    }

    public void onVectorElementClicked(VectorElementsClickInfo vectorElementsClickInfo) {
    }
}
