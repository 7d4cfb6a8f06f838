/*
 * Declares the callback contract for location updates and GPS satellite count changes.
 */
package com.lorretra.applib.callback;

import android.location.Location;

public abstract class LocationCallBack {
    //更新定位信息回调
    abstract public void onLocation(Location location);
    //更新卫星信息回调
    abstract public void onGpsStatus(int satelliteConut);

}
