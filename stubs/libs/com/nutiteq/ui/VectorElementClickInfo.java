/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.ui;

import com.nutiteq.core.MapPos;
import com.nutiteq.vectorelements.VectorElement;

public class VectorElementClickInfo {
    private final VectorElement vectorElement;
    private final MapPos elementClickPos;

    public VectorElementClickInfo(VectorElement vectorElement, MapPos elementClickPos) {
        this.vectorElement = vectorElement;
        this.elementClickPos = elementClickPos;
    }

    public VectorElement getVectorElement() {
        return vectorElement;
    }

    public MapPos getElementClickPos() {
        return elementClickPos;
    }
}
