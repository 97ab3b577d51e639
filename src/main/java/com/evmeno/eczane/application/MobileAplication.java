/*
 * Application subclass used as a process-wide holder. onCreate stores the object in a static field
 * and starts Crashlytics through Fabric. Everything else is shared state that other code sets and
 * reads through plain accessors: the last known locations, a GPS settings dialog, the city and
 * county lists, the url, sh and database name strings, and the day and hour values.
 * getDeviceDefaultOrientation works out the device's natural orientation from the current rotation
 * and configuration.
 */
package com.evmeno.eczane.application;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MobileAplication extends Application {

	private String url;
	private String sh;
	private String DBName;
	/**
	 * Assigned in onCreate and public, so other code can also read it directly.
	 */
	public static MobileAplication instance;
	/**
	 * Both lists start as empty arrays, so their getters return non-null values until a setter
	 * replaces them.
	 */
	private String[] citylist = new String[0];
	private String[] countrylist = new String[0];
 	private Location lastKnownLocation;
	private Location lastKnownGpsLocation;
	private AlertDialog gpsSettingsDialog;
	private String dayOfTheWeek;
	private int hourOfTheDay;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Fabric.with(this, new Crashlytics());
	}
	
	/**
	 * Normally returns the object stored by onCreate. If it is called before onCreate, it creates
	 * a new object that has not gone through onCreate, and later calls then return that object.
	 */
	public static synchronized MobileAplication getInstance() {
        if (instance == null) {
            instance = new MobileAplication();
        }
        return instance;
    }
	
	
	public Location getLastKnownGpsLocation() {
		return lastKnownGpsLocation;
	}

	public void setLastKnownLocation(Location lastKnownLocation) {
		this.lastKnownLocation = lastKnownLocation;
	}
	

	/**
	 * @param lastKnownGpsLocation the lastKnownGpsLocation to set
	 */
	public void setLastKnownGpsLocation(Location lastKnownGpsLocation) {
		this.lastKnownGpsLocation = lastKnownGpsLocation;
		// The argument must be non-null because its coordinates are read here; the log line prints
		// longitude first, then latitude.
		Log.w("APPLICATION",String.format("GPS UPDATED TO (%s,%s)", lastKnownGpsLocation.getLongitude(),lastKnownGpsLocation.getLatitude()));
	}

	public AlertDialog getGpsSettingsDialog() {
		return gpsSettingsDialog;
	}

	public void setGpsSettingsDialog(AlertDialog gpsSettingsDialog) {
		this.gpsSettingsDialog = gpsSettingsDialog;
	}


	/**
	 * @return the deviceDefaultOrientation
	 */
	public int getDeviceDefaultOrientation() {

	    WindowManager windowManager =  (WindowManager) getSystemService(Context.WINDOW_SERVICE);

	    Configuration config = getResources().getConfiguration();

	    int rotation = windowManager.getDefaultDisplay().getRotation();

	    int deviceDefaultOrientationLocal;

	    // If the display is turned 0 or 180 degrees while the configuration reports landscape, or
	    // 90 or 270 degrees while it reports portrait, the natural orientation is landscape. For
	    // example, a device at rotation 0 in landscape has a landscape natural orientation. Every
	    // other combination, including an undefined orientation, gives portrait.
	    if( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
	            config.orientation == Configuration.ORIENTATION_LANDSCAPE)

	      ||

	      ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&

	            config.orientation == Configuration.ORIENTATION_PORTRAIT))    {

	        deviceDefaultOrientationLocal  = Configuration.ORIENTATION_LANDSCAPE;

	    }

	    else {

	        deviceDefaultOrientationLocal  = Configuration.ORIENTATION_PORTRAIT;

	    }
	    
	    return deviceDefaultOrientationLocal;
	   
	}
	
	public void setCityList(String[] citylist) {
		this.citylist = citylist;
	}
	
	public String[] getCitylist() {
		return citylist;
	}
	public void setCountylist(String[] countrylist) {
		this.countrylist = countrylist;
	}
	
	public String[] getCountylist() {
		return countrylist;
	}
	
	public void setUrl(String url) {
		this.url=url;
	}
	public String getUrl() {
		return this.url;
	}
	
	public void setSh(String sh) {
		this.sh=sh;
	}
	public String getSh() {
		return this.sh;
	}
	public void setDBName(String DBName) {
		this.DBName=DBName;
	}
	public String getDBName() {
		return this.DBName;
	}

	public String getDayOfTheWeek() {
		return dayOfTheWeek;
	}

	public void setDayOfTheWeek(String dayOfTheWeek) {
		this.dayOfTheWeek = dayOfTheWeek;
	}

	public int getHourOfTheDay() {
		return hourOfTheDay;
	}

	public void setHourOfTheDay(int hourOfTheDay) {
		this.hourOfTheDay = hourOfTheDay;
	}
}
