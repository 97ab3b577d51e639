/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.datasources;

import com.nutiteq.projections.Projection;
import com.nutiteq.vectorelements.VectorElement;
import com.nutiteq.wrappedcommons.VectorElementVector;

import java.util.ArrayList;

/** Keeps the vector elements of a layer; the app adds to it from background tasks too. */
public class LocalVectorDataSource {
    private final Projection projection;
    private final ArrayList<VectorElement> elements = new ArrayList<>();

    public LocalVectorDataSource(Projection projection) {
        this.projection = projection;
    }

    public synchronized void add(VectorElement element) {
        elements.add(element);
    }

    public synchronized boolean remove(VectorElement element) {
        return elements.remove(element);
    }

    public synchronized void removeAll() {
        elements.clear();
    }

    public synchronized VectorElementVector getAll() {
        VectorElementVector all = new VectorElementVector();
        for (VectorElement element : elements) {
            all.add(element);
        }
        return all;
    }
}
