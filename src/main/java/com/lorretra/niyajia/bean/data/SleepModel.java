/*
 * One sleep segment from a watch as a LitePal row. The type code decides which of the three minute
 * fields carries the segment, so a reader switches on sleepDataType and then reads sleepDeep,
 * sleepLight or sleepAwake. sleepNum is stored, not computed, so a writer that changes deep or
 * light must update it as well or the row becomes inconsistent.
 */
package com.lorretra.niyajia.bean.data;

import org.litepal.crud.DataSupport;

/**
 * One sleep segment of one watch: sleepDataType 1 deep, 2 light, 3 awake, with its minutes
 * in the matching field. Times "yyyy-MM-dd HH:mm:ss"; sleepNum is deep plus light.
 */
public class SleepModel extends DataSupport {
    private int id;
    private String deviceMac;
    private String sleepDay;
    /**
     * The segment bounds are text only; the minute fields are not computed from them here.
     */
    private String sleepStartTime;
    private String sleepEndTime;
    private int sleepDataType;
    private int sleepDeep;
    private int sleepLight;
    private int sleepAwake;
    /**
     * Example: a deep segment with sleepDeep 90 and sleepLight 0 would carry sleepNum 90. An awake
     * segment with sleepAwake 15 adds nothing to it.
     */
    private int sleepNum;

    public SleepModel() {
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

    public String getSleepStartTime() {
        return sleepStartTime;
    }

    public void setSleepStartTime(String sleepStartTime) {
        this.sleepStartTime = sleepStartTime;
    }

    public String getSleepEndTime() {
        return sleepEndTime;
    }

    public void setSleepEndTime(String sleepEndTime) {
        this.sleepEndTime = sleepEndTime;
    }

    public int getSleepDataType() {
        return sleepDataType;
    }

    public void setSleepDataType(int sleepDataType) {
        this.sleepDataType = sleepDataType;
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

    public int getSleepAwake() {
        return sleepAwake;
    }

    public void setSleepAwake(int sleepAwake) {
        this.sleepAwake = sleepAwake;
    }

    public int getSleepNum() {
        return sleepNum;
    }

    public void setSleepNum(int sleepNum) {
        this.sleepNum = sleepNum;
    }
}
