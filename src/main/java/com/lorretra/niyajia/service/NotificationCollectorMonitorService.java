/*
 * Keeps AppNotifysListenerService bound: each start command checks whether that listener is
 * running in this process and, if not, asks the system to rebind it. START_STICKY lets the system
 * restart this service so the check runs again.
 */
package com.lorretra.niyajia.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.service.notification.NotificationListenerService;

import java.util.List;

/**
 * 保持通知监听服务（AppNotifysListenerService）处于绑定状态，未运行时请求系统重新绑定
 */
public class NotificationCollectorMonitorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ensureCollectorRunning();
        return START_STICKY;
    }

    private void ensureCollectorRunning() {
        ComponentName collector = new ComponentName(this, AppNotifysListenerService.class);
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service so the listener cannot be cut off by a
        // limit.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // The pid check requires the listener to run in this app's own process, not merely
                // to be listed.
                if (collector.equals(info.service) && info.pid == Process.myPid()) {
                    return;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the platform offers requestRebind for listener components.
            NotificationListenerService.requestRebind(collector);
        } else {
            // 旧系统没有requestRebind，禁用再启用组件让系统重新绑定
            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(collector, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            // Disabling then enabling the component makes the system drop and rebind the listener,
            // and DONT_KILL_APP keeps this process alive; enabling must come last or the listener
            // stays off.
            pm.setComponentEnabledSetting(collector, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
