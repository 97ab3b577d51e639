/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.components;

import com.nutiteq.layers.Layer;

import java.util.ArrayList;

/** The layers of a map view, bottom first. */
public class Layers {
    private final ArrayList<Layer> layers = new ArrayList<>();

    public void add(Layer layer) {
        layers.add(layer);
    }

    public boolean remove(Layer layer) {
        return layers.remove(layer);
    }

    public Layer get(int index) {
        return layers.get(index);
    }
}
