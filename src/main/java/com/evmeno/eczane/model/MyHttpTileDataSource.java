/*
 * Passes the zoom range and base URL straight to the map SDK's HTTPTileDataSource, adding nothing.
 */
package com.evmeno.eczane.model;

import com.nutiteq.datasources.HTTPTileDataSource;

public class MyHttpTileDataSource extends HTTPTileDataSource {

    public MyHttpTileDataSource(int minZoom, int maxZoom, String baseURL) {
        super(minZoom, maxZoom, baseURL);
    }
}
