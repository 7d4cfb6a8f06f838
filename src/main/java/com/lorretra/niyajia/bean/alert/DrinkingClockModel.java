/*
 * Stores one drink-water reminder as a LitePal row with the same shape as the alarm model: a time
 * text and an enable flag. Neither value is checked when set.
 */
package com.lorretra.niyajia.bean.alert;

import org.litepal.crud.DataSupport;

/**
 * 喝水提醒: one time "HH:mm" and its own on/off flag.
 */
public class DrinkingClockModel extends DataSupport {
    private int id;
    private String time;//HH:mm
    private boolean clockOnOFF;

    public DrinkingClockModel() {
    }

    /**
     * Sets only time and flag; id keeps its default 0 because this constructor does not set it.
     */
    public DrinkingClockModel(String time, boolean clockOnOFF) {
        this.time = time;
        this.clockOnOFF = clockOnOFF;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isClockOnOFF() {
        return clockOnOFF;
    }

    public void setClockOnOFF(boolean clockOnOFF) {
        this.clockOnOFF = clockOnOFF;
    }
}
