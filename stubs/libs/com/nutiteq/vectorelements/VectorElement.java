/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.vectorelements;

import java.util.HashMap;

public abstract class VectorElement {
    private final HashMap<String, String> metaData = new HashMap<>();

    public void setMetaDataElement(String key, String value) {
        metaData.put(key, value);
    }

    public String getMetaDataElement(String key) {
        return metaData.get(key);
    }
}
