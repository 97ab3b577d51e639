/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.datasources;

/** A tile cache kept in memory. */
public class CompressedCacheTileDataSource extends TileDataSource {
    private final TileDataSource dataSource;

    public CompressedCacheTileDataSource(TileDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
