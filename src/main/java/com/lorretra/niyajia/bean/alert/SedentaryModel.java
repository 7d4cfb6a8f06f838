/*
 * LitePal row tying a sedentary reminder to one watch through the watch's MAC text. Besides that
 * MAC it holds only the row id.
 */
package com.lorretra.niyajia.bean.alert;

import org.litepal.crud.DataSupport;

/**
 * 久坐提醒 of one watch (deviceMac).
 */
public class SedentaryModel extends DataSupport {
    private int id;
    private String deviceMac;

    public SedentaryModel() {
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
}
