/*
 * One blood pressure sample from a watch as a LitePal row, keyed by device MAC. The day text sits
 * beside the full timestamp so that rows of one day can be matched by equality on bpDay. The two
 * pressures are ints, so an unset reading reads as 0.
 */
package com.lorretra.niyajia.bean.data;

import org.litepal.crud.DataSupport;

/**
 * One blood pressure reading (bpHp systolic, bpLp diastolic). The field names are also the keys
 * of the watch's JSON.
 */
public class BpModel extends DataSupport {
    private int id;
    private String deviceMac;
    private String bpDay;//yyyy-MM-dd
    private String bpDate;//yyyy-MM-dd HH:mm:ss
    /**
     * Systolic and diastolic are separate ints, and nothing in this class checks that bpHp is
     * above bpLp.
     */
    private int bpHp;
    private int bpLp;

    public BpModel() {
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

    public String getBpDay() {
        return bpDay;
    }

    public void setBpDay(String bpDay) {
        this.bpDay = bpDay;
    }

    public String getBpDate() {
        return bpDate;
    }

    public void setBpDate(String bpDate) {
        this.bpDate = bpDate;
    }

    public int getBpHp() {
        return bpHp;
    }

    public void setBpHp(int bpHp) {
        this.bpHp = bpHp;
    }

    public int getBpLp() {
        return bpLp;
    }

    public void setBpLp(int bpLp) {
        this.bpLp = bpLp;
    }
}
