/*
 * Caches the weather of one place as a LitePal row. The row holds a day text, country, city,
 * current temperature and condition, and every one of them is a String. Nothing numeric is kept,
 * so readers must convert values themselves.
 */
package com.lorretra.niyajia.bean.alert;

import org.litepal.crud.DataSupport;

/**
 * Today's weather of one place, as fetched from the weather server.
 */
public class WeatherModel extends DataSupport {
    private int id;
    private String day;//yyyy-MM-dd
    private String country;
    private String city;
    /**
     * This is text, so any comparison or arithmetic needs a parse first. Integer.parseInt on a
     * blank or non-numeric value throws NumberFormatException.
     */
    private String nowTemperature;//°C
    private String weatherRegime;//Chinese terms, e.g. 晴

    public WeatherModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNowTemperature() {
        return nowTemperature;
    }

    public void setNowTemperature(String nowTemperature) {
        this.nowTemperature = nowTemperature;
    }

    public String getWeatherRegime() {
        return weatherRegime;
    }

    public void setWeatherRegime(String weatherRegime) {
        this.weatherRegime = weatherRegime;
    }
}
