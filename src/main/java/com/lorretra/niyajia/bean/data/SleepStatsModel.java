/*
 * The watch's per-day sleep totals for one device as a LitePal row. It is stored separately from
 * the per-segment sleep rows, so a day's totals come straight from one row instead of a sum over
 * segments.
 */
package com.lorretra.niyajia.bean.data;

import org.litepal.crud.DataSupport;

/**
 * The watch's own sleep totals (minutes) for one day.
 */
public class SleepStatsModel extends DataSupport {
    private int id;
    private String deviceMac;
    private String sleepDay;
    /**
     * Stored as set, not derived. For example, deep 120 and light 240 would suggest 360, yet this
     * field holds whatever value the writer gave it.
     */
    private int sleepSum;
    private int sleepDeep;
    private int sleepLight;

    public SleepStatsModel() {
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

    public String getSleepDay() {
        return sleepDay;
    }

    public void setSleepDay(String sleepDay) {
        this.sleepDay = sleepDay;
    }

    public int getSleepSum() {
        return sleepSum;
    }

    public void setSleepSum(int sleepSum) {
        this.sleepSum = sleepSum;
    }

    public int getSleepDeep() {
        return sleepDeep;
    }

    public void setSleepDeep(int sleepDeep) {
        this.sleepDeep = sleepDeep;
    }

    public int getSleepLight() {
        return sleepLight;
    }

    public void setSleepLight(int sleepLight) {
        this.sleepLight = sleepLight;
    }
}
