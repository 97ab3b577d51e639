/*
 * Reads pharmacy rows from the ECZ table of a read-only SQLite file and turns each row into a
 * Pharmacy, either all rows sorted by distance from a GPS fix, the rows inside a
 * latitude/longitude box, or one row by ID. Each query builds a fresh SqliteHelper, opens the
 * file, reads through a cursor and closes both. Errors are printed and swallowed, so callers get
 * an empty list or null instead of an exception.
 */
package com.evmeno.eczane.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.evmeno.eczane.model.Pharmacy;
import com.nutiteq.core.MapPos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Crud {
	private final String DBName;
	/**
	 * Replaced on every query call, so it only ever refers to the helper of the most recent call.
	 */
	SqliteHelper sqliteHelper;
	private Activity act;
	
	public Crud(String dbName) {
		this.DBName=dbName;
	}

	public ArrayList<Pharmacy> getPharmacy(Context cnx, Location gpsLocation, Activity act) {
		ArrayList<Pharmacy> pharmacyList = new ArrayList<Pharmacy>();
		this.act=act;
		try {
			sqliteHelper = new SqliteHelper(cnx, DBName);
			// The file is opened only if it already exists. If it is missing, myDataBase stays
			// null, the query fails inside the inner try, the close at the end fails in the outer
			// one, and an empty list is returned.
			sqliteHelper.createDataBase();
			SQLiteDatabase db = sqliteHelper.myDataBase;
			String query = "SELECT * FROM ECZ";
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(query, null);
				// An empty table makes moveToFirst return false, which skips both the loop and the
				// sort.
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						// Columns are read by position, so the table must keep this order: ID,
						// title, address, district, phone, city, lat, lon, chamber, chamber
						// address.
						int id = cursor.getInt(0);
						String title = cursor.getString(1);
						String address = cursor.getString(2);
						String district = cursor.getString(3);
						String phone = cursor.getString(4);
						String city = cursor.getString(5);
						Double lat = cursor.getDouble(6);
						Double lon = cursor.getDouble(7);
						int chamber = cursor.getInt(8);
						String chamberAddress = cursor.getString(9);

						// A null gpsLocation throws on the first row. The inner catch handles it,
						// and the list comes back empty.
						Double distance = calculateDistance(new MapPos(gpsLocation.getLatitude(), gpsLocation.getLongitude()), new MapPos(lat, lon));
						Pharmacy pharmacy = new Pharmacy(title, phone, lat, lon, city, distance, id, chamber, address, district, chamberAddress);
						pharmacyList.add(pharmacy);
						cursor.moveToNext();
					} // While end

					// Sorts in ascending kilometres, so the nearest pharmacy comes first.
					Collections.sort(pharmacyList, new Comparator<Pharmacy>() {
						@Override
						public int compare(Pharmacy pharmacy1, Pharmacy pharmacy2) {
							return pharmacy1.getDistance().compareTo(pharmacy2.getDistance());
						}
					});
				} // If end
			} catch (Exception cursorEx) {
				cursorEx.printStackTrace();
			} finally {
				// Closing happens in finally, so the cursor is released even when reading a row
				// throws.
				if (cursor != null) {
					cursor.close();
				}
			}
			sqliteHelper.myDataBase.close();
		} catch (Exception dbEx) {
			dbEx.printStackTrace();
		}
		return pharmacyList;
	}
	
	public ArrayList<Pharmacy> getBoundsPharmacy(Context cnx, double minLon, double maxLon, double minLat, double maxLat) {

		ArrayList<Pharmacy> pharmacyList = new ArrayList<Pharmacy>();
		try {
			sqliteHelper = new SqliteHelper(cnx, DBName);
			sqliteHelper.createDataBase();
			SQLiteDatabase db = sqliteHelper.myDataBase;
			// All four comparisons are strict, so a pharmacy lying exactly on an edge of the box
			// is left out.
			String query = "SELECT * FROM ECZ WHERE LAT<" + maxLat + " AND LAT>" + minLat + " AND LON<" + maxLon + " AND LON>" + minLon;
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(query, null);
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						int id = cursor.getInt(0);
						String title = cursor.getString(1);
						String address = cursor.getString(2);
						String district = cursor.getString(3);
						String phone = cursor.getString(4);
						String city = cursor.getString(5);
						Double lat = cursor.getDouble(6);
						Double lon = cursor.getDouble(7);
						int chamber = cursor.getInt(8);
						String chamberAddress = cursor.getString(9);

						// Every row gets the same zero distance, and Collections.sort is stable,
						// so the sort below keeps the query's row order.
						Double distance = 0.00;
						Pharmacy pharmacy = new Pharmacy(title, phone, lat, lon, city, distance, id, chamber, address, district, chamberAddress);
						pharmacyList.add(pharmacy);
						cursor.moveToNext();
					} // While end

					Collections.sort(pharmacyList, new Comparator<Pharmacy>() {
						@Override
						public int compare(Pharmacy pharmacy1, Pharmacy pharmacy2) {
							return pharmacy1.getDistance().compareTo(pharmacy2.getDistance());
						}
					});
				} // If end
			} catch (Exception cursorEx) {
				cursorEx.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			sqliteHelper.myDataBase.close();
		} catch (Exception dbEx) {
			dbEx.printStackTrace();
		}
		return pharmacyList;
	}
	
	/**
	 * Returns null when no row matches the ID or when opening or reading fails.
	 */
	public Pharmacy getByIdPharmacy(Context cnx, String pharmacyId, Location gpsLocation) {
		Pharmacy pharmacy = null;
		try {
			sqliteHelper = new SqliteHelper(cnx, DBName);
			sqliteHelper.createDataBase();
			SQLiteDatabase db = sqliteHelper.myDataBase;
			String query = "SELECT * FROM ECZ WHERE ID=?";
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(query, new String[] { pharmacyId });
				// Only the first matching row is read, even if the ID appears more than once.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int id = cursor.getInt(0);
					String title = cursor.getString(1);
					String address = cursor.getString(2);
					String district = cursor.getString(3);
					String phone = cursor.getString(4);
					String city = cursor.getString(5);
					Double lat = cursor.getDouble(6);
					Double lon = cursor.getDouble(7);
					int chamber = cursor.getInt(8);
					String chamberAddress = cursor.getString(9);

					Double distance = calculateDistance(new MapPos(gpsLocation.getLatitude(), gpsLocation.getLongitude()), new MapPos(lat, lon));
					pharmacy = new Pharmacy(title, phone, lat, lon, city, distance, id, chamber, address, district, chamberAddress);

				} // If end
			} catch (Exception cursorEx) {
				cursorEx.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			sqliteHelper.myDataBase.close();
		} catch (Exception dbEx) {
			dbEx.printStackTrace();
		}
		return pharmacy;
	}
	
	/**
	 * Haversine great-circle distance in kilometres. getX is treated as latitude and getY as
	 * longitude, both in degrees, matching how the callers build MapPos. For example, two points
	 * one degree of latitude apart give dLat ≈ 0.017453, a ≈ 7.615e-5, c ≈ 0.017453, and d ≈
	 * 111.19 km.
	 */
	public double calculateDistance(MapPos currentPos,MapPos pharmacyPos) {
    		double R = 6371; // km
    	    	double dLat = Math.toRadians(currentPos.getX()-pharmacyPos.getX());
    	    	double dLon = Math.toRadians(currentPos.getY()-pharmacyPos.getY());
    	    	double a =
    		Math.sin(dLat/2) * Math.sin(dLat/2) +
    		Math.cos(Math.toRadians(pharmacyPos.getX())) * Math.cos(Math.toRadians(currentPos.getX())) *
    		Math.sin(dLon/2) * Math.sin(dLon/2);
    	    	double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
    	    	double d = R * c;
		return d;
	}
}
