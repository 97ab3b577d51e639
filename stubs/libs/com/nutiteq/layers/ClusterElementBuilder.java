/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.layers;

import com.nutiteq.core.MapPos;
import com.nutiteq.vectorelements.VectorElement;
import com.nutiteq.wrappedcommons.VectorElementVector;

/** Builds the element that stands for a cluster of elements at a position. */
public abstract class ClusterElementBuilder {
    public abstract VectorElement buildClusterElement(MapPos mapPos, VectorElementVector elements);
}
