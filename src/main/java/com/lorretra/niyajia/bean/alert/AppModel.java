package com.lorretra.niyajia.bean.alert;

import org.litepal.crud.DataSupport;

/**
 * APP消息提醒: whether notices of one app (appId) go to the watch.
 */
public class AppModel extends DataSupport {
    private int id;
    private int appId;
    private boolean onOff;

    public AppModel() {
    }

    /**
     * A new app alert starts switched off.
     */
    public AppModel(int appId) {
        this.appId = appId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
