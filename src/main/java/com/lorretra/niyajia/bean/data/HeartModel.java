/*
 * Stores one heart rate sample from a watch as a LitePal row. heartDay is expected to equal the
 * first ten characters of heartDate, but both are set independently and neither is derived from
 * the other.
 */
package com.lorretra.niyajia.bean.data;

import org.litepal.crud.DataSupport;

/**
 * One heart rate reading. The field names are also the keys of the watch's JSON.
 */
public class HeartModel extends DataSupport {
    private int id;
    private String deviceMac;
    private String heartDay;//yyyy-MM-dd
    private String heartDate;//yyyy-MM-dd HH:mm:ss
    /**
     * A plain int; a row built with the no-argument constructor and never set reads 0 here.
     */
    private int heartRate;

    public HeartModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getHeartDay() {
        return heartDay;
    }

    public void setHeartDay(String heartDay) {
        this.heartDay = heartDay;
    }

    public String getHeartDate() {
        return heartDate;
    }

    public void setHeartDate(String heartDate) {
        this.heartDate = heartDate;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}
