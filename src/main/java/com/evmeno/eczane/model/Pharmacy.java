/*
 * Holds one pharmacy's data as plain fields with getters; Parceler's @Parcel lets the sheets pass
 * one, or a list of them, through a Bundle wrapped as a Parcelable.
 */
package com.evmeno.eczane.model;

import org.parceler.Parcel;

/**
 * A row of the ECZ table. guard is 1 for a pharmacy on duty, and date is the time its duty ends
 * (MM/dd/yyyy HH:mm:ss).
 */
@Parcel
public class Pharmacy {
    /**
     * Fields are not private, so Parceler's generated code can read and write them directly.
     */
    String name;
    String phone;
    Double latitude;
    Double longitude;
    String city;
    /**
     * Kilometres from the user's fix, as the sheets display it; boxed, so it can be null.
     */
    Double distance;
    int id;
    int guard;
    String address;
    String district;
    String date;

    /**
     * The empty constructor is the one Parceler uses when it rebuilds a Pharmacy.
     */
    public Pharmacy() {
    }

    public Pharmacy(String name, String phone, Double latitude, Double longitude, String city, Double distance, int id, int guard, String address, String district, String date) {
        this.name = name;
        this.phone = phone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.distance = distance;
        this.id = id;
        this.guard = guard;
        this.address = address;
        this.district = district;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public int getGuard() {
        return guard;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getDate() {
        return date;
    }
}
