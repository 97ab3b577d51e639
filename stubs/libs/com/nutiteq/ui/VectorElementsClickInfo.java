/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.ui;

import java.util.List;

/** The elements under a click, top first. */
public class VectorElementsClickInfo {
    private final List<VectorElementClickInfo> vectorElementClickInfos;

    public VectorElementsClickInfo(List<VectorElementClickInfo> vectorElementClickInfos) {
        this.vectorElementClickInfos = vectorElementClickInfos;
    }

    public List<VectorElementClickInfo> getVectorElementClickInfos() {
        return vectorElementClickInfos;
    }
}
