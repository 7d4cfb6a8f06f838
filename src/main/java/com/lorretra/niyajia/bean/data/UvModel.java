/*
 * Holds one ultraviolet reading as a LitePal record that can be saved and queried through
 * DataSupport. Each record has an index, an intensity, a maximum intensity and a date string.
 */
package com.lorretra.niyajia.bean.data;

import org.litepal.crud.DataSupport;

public class UvModel extends DataSupport {
    /**
     * This is the row id, which LitePal assigns when the record is saved.
     */
    private int id;
    private int UV_index;
    private float UV_intensity;
    private float UV_intensity_max;
    private String date;

    /**
     * LitePal needs a no-argument constructor to build instances from query results.
     */
    public UvModel() {
    }

    /**
     * Leaves id unset so that it is filled in when the record is saved.
     */
    public UvModel(int UV_index, float UV_intensity, float UV_intensity_max, String date) {
        this.UV_index = UV_index;
        this.UV_intensity = UV_intensity;
        this.UV_intensity_max = UV_intensity_max;
        this.date = date;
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

    public float getUV_intensity_max() {
        return UV_intensity_max;
    }

    public void setUV_intensity_max(float UV_intensity_max) {
        this.UV_intensity_max = UV_intensity_max;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
