/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.layers;

import com.nutiteq.datasources.TileDataSource;

public class RasterTileLayer extends Layer {
    private final TileDataSource dataSource;

    public RasterTileLayer(TileDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public TileDataSource getDataSource() {
        return dataSource;
    }
}
