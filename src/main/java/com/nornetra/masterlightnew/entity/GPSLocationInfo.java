/*
 * Holds a longitude and a latitude as primitive doubles.
 */
package com.nornetra.masterlightnew.entity;

public class GPSLocationInfo {
    /**
     * A new instance reads 0.0 for both fields, so an unset location cannot be told apart from a
     * real zero coordinate.
     */
    private double Longitude;
    private double Latitude;

    public GPSLocationInfo() {
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

}
