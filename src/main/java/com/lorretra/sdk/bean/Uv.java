/*
 * Plain holder for one UV reading: an integer index, a float intensity, a date kept as text and a
 * parse-type code, exposed only through getters and setters without validation.
 */
package com.lorretra.sdk.bean;

public class Uv {
    private int UV_index;//	指数
    private float UV_intensity;//	强度
    /**
     * The date is stored as a raw string.
     */
    private String date;//	时间
    private int parseType;

    public int getParseType() {
        return parseType;
    }

    public void setParseType(int parseType) {
        this.parseType = parseType;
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
}
