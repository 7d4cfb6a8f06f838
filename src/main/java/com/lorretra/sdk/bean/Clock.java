/*
 * Holds one alarm's time text and on flag, with no setters; BleCmd.setClock splits the time at ':'
 * into hour and minute bytes.
 */
package com.lorretra.sdk.bean;

/**
 * 一个闹钟：时间 "HH:mm" 与开关
 */
public class Clock {
    private String time;
    private boolean on;

    public Clock(String time, boolean on) {
        this.time = time;
        this.on = on;
    }

    public String getTime() {
        return time;
    }

    public boolean isOn() {
        return on;
    }
}
