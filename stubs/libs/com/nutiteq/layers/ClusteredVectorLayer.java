/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.layers;

import com.nutiteq.datasources.LocalVectorDataSource;

/** A vector layer whose near elements the renderer would draw as one, with the builder given. */
public class ClusteredVectorLayer extends VectorLayer {
    private final ClusterElementBuilder clusterElementBuilder;
    private float minimumClusterDistance;
    private float maximumClusterZoom;

    public ClusteredVectorLayer(LocalVectorDataSource dataSource, ClusterElementBuilder clusterElementBuilder) {
        super(dataSource);
        this.clusterElementBuilder = clusterElementBuilder;
    }

    public void setMinimumClusterDistance(float minimumClusterDistance) {
        this.minimumClusterDistance = minimumClusterDistance;
    }

    public void setMaximumClusterZoom(float maximumClusterZoom) {
        this.maximumClusterZoom = maximumClusterZoom;
    }
}
