package com.evmeno.eczane.utils;

/** The map SDK's licence keys. None is shipped: every key is empty, and the SDK refuses it. */
public class Lutils {

    private static final Lutils instance = new Lutils();

    public static Lutils getInstance() {
        return instance;
    }

    public String getL(int index) {
        return "";
    }
}
