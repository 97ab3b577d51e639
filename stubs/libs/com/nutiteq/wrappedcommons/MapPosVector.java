/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.wrappedcommons;

import com.nutiteq.core.MapPos;

import java.util.ArrayList;

public class MapPosVector {
    private final ArrayList<MapPos> positions = new ArrayList<>();

    public void add(MapPos pos) {
        positions.add(pos);
    }

    public long size() {
        return positions.size();
    }

    public MapPos get(int index) {
        return positions.get(index);
    }
}
