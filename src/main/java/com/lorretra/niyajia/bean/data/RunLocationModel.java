/*
 * One GPS point of an outdoor run as a LitePal row; points that share a locationDataPackageId make
 * up one track. There is no sequence field, so the order of points within a track can come only
 * from row order, such as ascending id.
 */
package com.lorretra.niyajia.bean.data;

import org.litepal.crud.DataSupport;

/**
 * 室外运动的经纬度: one point of an outdoor run, grouped by locationDataPackageId.
 */
public class RunLocationModel extends DataSupport {
    private int id;
    private String locationDataPackageId;
    /**
     * Degrees as double; 0 is also the value of a point whose coordinates were never set.
     */
    private double latitude;
    private double longitude;

    public RunLocationModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocationDataPackageId() {
        return locationDataPackageId;
    }

    public void setLocationDataPackageId(String locationDataPackageId) {
        this.locationDataPackageId = locationDataPackageId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
