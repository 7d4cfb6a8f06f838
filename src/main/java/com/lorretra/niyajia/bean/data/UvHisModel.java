/*
 * One UV history record as a LitePal row, with the UV index as an int and the intensity as a
 * float. It carries no device MAC, so records from different watches cannot be told apart by this
 * class.
 */
package com.lorretra.niyajia.bean.data;

import org.litepal.crud.DataSupport;

/**
 * One UV history record from the watch: date "yyyy-MM-dd" keys the day, time is the full
 * "yyyy-MM-dd HH:mm:ss".
 */
public class UvHisModel extends DataSupport {
    private int id;
    private int UV_index;
    private float UV_intensity;
    /**
     * date should equal the first ten characters of time, so one day's records can be matched on
     * date by equality.
     */
    private String date;
    private String time;

    public UvHisModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUV_index() {
        return UV_index;
    }

    public void setUV_index(int UV_index) {
        this.UV_index = UV_index;
    }

    public float getUV_intensity() {
        return UV_intensity;
    }

    public void setUV_intensity(float UV_intensity) {
        this.UV_intensity = UV_intensity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
