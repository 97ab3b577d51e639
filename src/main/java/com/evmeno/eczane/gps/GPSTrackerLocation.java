/*
 * Declares a class with no fields or methods.
 */
package com.evmeno.eczane.gps;

public class GPSTrackerLocation {
}
