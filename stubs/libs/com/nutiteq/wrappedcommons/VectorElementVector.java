/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.wrappedcommons;

import com.nutiteq.vectorelements.VectorElement;

import java.util.ArrayList;

public class VectorElementVector {
    private final ArrayList<VectorElement> elements = new ArrayList<>();

    public void add(VectorElement element) {
        elements.add(element);
    }

    public long size() {
        return elements.size();
    }

    public VectorElement get(int index) {
        return elements.get(index);
    }
}
