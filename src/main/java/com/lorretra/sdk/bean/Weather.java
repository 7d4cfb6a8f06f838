/*
 * Mutable holder for the current weather, with every field kept as a String and read or written
 * through plain getters and setters. Nothing here parses or checks the values, so the temperature
 * stays text in degrees Celsius, as the field note says.
 */
package com.lorretra.sdk.bean;

/**
 * 当前天气
 */
public class Weather {
    private String country;
    private String city;
    private String nowTemperature;//°C
    private String weatherRegime;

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
