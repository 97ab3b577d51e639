/* Stand-in for the map SDK (com.nutiteq, served by no registry here): it draws no map and fetches no tiles. */
package com.nutiteq.vectorelements;

public class Polygon extends VectorElement {
}
