package com.lorretra.niyajia.bean.data;

import org.litepal.crud.DataSupport;

/**
 * One blood oxygen reading (boRate in percent, as text). The field names are also the keys of
 * the watch's JSON.
 */
public class BoModel extends DataSupport {
    private int id;
    private String deviceMac;
    private String boDay;//yyyy-MM-dd
    private String boDate;//yyyy-MM-dd HH:mm:ss
    private String boRate;

    public BoModel() {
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

    public String getBoDay() {
        return boDay;
    }

    public void setBoDay(String boDay) {
        this.boDay = boDay;
    }

    public String getBoDate() {
        return boDate;
    }

    public void setBoDate(String boDate) {
        this.boDate = boDate;
    }

    public String getBoRate() {
        return boRate;
    }

    public void setBoRate(String boRate) {
        this.boRate = boRate;
    }
}
