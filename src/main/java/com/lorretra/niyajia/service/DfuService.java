/*
 * Plugs the Nordic DFU base service into the app and gives no notification target, so progress
 * notifications open nothing.
 */
package com.lorretra.niyajia.service;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * <p>继承OTA类</p>
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // 进度通知不可点击
        return null;
    }
}
