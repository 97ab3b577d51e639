/*
 * Holds application-wide names, preference keys, file paths and service addresses as static fields
 * that other code reads directly. The path templates with %s take one value through String.format,
 * and the fields that are not final can be reassigned at run time.
 */
package com.evmeno.eczane.application;

import android.os.Environment;

public class Constant {
    public static final String APPLICATION_NAME = "iEczane";
    public static final String DB_NAME = "ecz.db";
    public static final String ZIPPED_DATA_FILE_NAME = "ecz.zip";
    /**
     * Computed once, when the class is first loaded, from the external storage root followed by
     * the application name.
     */
    public static String STORAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/" + APPLICATION_NAME;
    public static String ZIP_FILE_BASE_PATH = "/data/data/%s/databases";
    public static String DB_PATH = "/data/data/%s/databases/db";
    /**
     * Built from the unformatted template, so the %s placeholder is still in it and has to be
     * filled in afterwards.
     */
    public static String ZIP_FILE_PATH = ZIP_FILE_BASE_PATH + "/files";
    public static String PREF_KEY = APPLICATION_NAME;
    public static final String LOCATION_PREF_LAT = "location_lat";
    public static final String LOCATION_PREF_LONG = "location_long";
    public static final String CITY_PREF_KEY = "city";
    public static String SERVICE_URL = "http://pharmacy-service.example/bwds/pharmacy.ashx?type=7";
    public static final String DBNAME_PREF = "DBName";
    public static String STORE_URL = "https://apkpure.com";
}
