/*
 * Forwards notifications from a fixed set of messaging-app packages to the watch.
 * onNotificationPosted maps the posting package to an app id through getAppId, looks that id up in
 * the alert list stored in AppDB, and, when that app's switch is on, sends its title and text as
 * BleCmd.setNotice. The static helpers let other code check whether notification access is granted
 * and start NotificationCollectorMonitorService, which keeps this listener bound.
 */
package com.lorretra.niyajia.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.activity.AlertAppActivity;
import com.lorretra.niyajia.bean.alert.AppModel;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;

import java.util.List;

/**
 * 应用通知监听：已打开提醒的应用（QQ、微信、WhatsApp、Facebook、Line）来通知时转发给手表
 */
public class AppNotifysListenerService extends NotificationListenerService {

    /**
     * 启动监控服务，由它保持本监听服务的绑定
     */
    public static void startNotificationService(Context context) {
        context.startService(new Intent(context, NotificationCollectorMonitorService.class));
    }

    /**
     * 用户是否已在系统设置中允许本应用读取通知
     */
    public static boolean isNotificationListenEnable(Context context) {
        // Granted listeners are stored as one colon-separated string of flattened component names,
        // so a substring test against this component's name tells whether access is granted; null
        // means none is.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String self = new ComponentName(context, AppNotifysListenerService.class).flattenToString();
        return flat != null && flat.contains(self);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        int appId = getAppId(sbn.getPackageName());
        // 0 marks a package with no alert mapping; such notifications are ignored without touching
        // the database.
        if (appId == 0) return;
        List<AppModel> appList = AppDB.getInstance().getAppList();
        if (appList == null) return;
        for (AppModel appModel : appList) {
            // The first enabled entry with a matching id wins, and the return below stops the
            // loop, so each notification yields at most one notice.
            if (appModel.getAppId() == appId && appModel.isOnOff()) {
                Bundle extras = sbn.getNotification().extras;
                CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                // Joined as "title:text"; a missing title drops the colon, and with both missing
                // the content is an empty string.
                String content = (title == null ? "" : title + ":") + (text == null ? "" : text);
                // The app id doubles as the notice type sent to the watch.
                Watch.getInstance().sendCmd(BleCmd.setNotice(appId, content));
                return;
            }
        }
    }

    /**
     * Maps package names to the app ids defined in AlertAppActivity; any other package returns 0.
     */
    private int getAppId(String packageName) {
        switch (packageName) {
            case "com.tencent.mobileqq":
                return AlertAppActivity.APP_ID_QQ;
            case "com.tencent.mm":
                return AlertAppActivity.APP_ID_WX;
            case "com.whatsapp":
                return AlertAppActivity.APP_ID_WHATSAPP;
            case "com.facebook.katana":
            // Two packages share one id, so both feed the same alert switch.
            case "com.facebook.orca":
                return AlertAppActivity.APP_ID_FACEBOOK;
            case "jp.naver.line.android":
                return AlertAppActivity.APP_ID_LINE;
        }
        return 0;
    }
}
