package com.lorretra.niyajia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.service.BleService;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The host's part under Robolectric (used instead of App because of its name): gives Fresco's SoLoader a native
 * library folder, makes bindService hand App the real BleService, and creates and starts the services App starts.
 * A phone starts the app in a fresh process, while Robolectric keeps static fields from one test to the next:
 * the app's singletons are cleared first.
 */
public class TestApp extends App {
    @Override
    protected void attachBaseContext(Context base) {
        freshProcess();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        File lib = new File(getApplicationInfo().dataDir, "lib");
        lib.mkdirs();
        getApplicationInfo().nativeLibraryDir = lib.getPath();
        Intent bind = new Intent(this, BleService.class);
        BleService bleService = Robolectric.buildService(BleService.class, bind).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BleService.class), bleService.onBind(bind));
        // Runs on this host never reach the vendor's address: a test that needs the server starts VendorServer
        // and points the setting at it.
        SPUtil.put(this, "data_server_url", "http://127.0.0.1:9");
        super.onCreate();
        Intent started;
        while ((started = shadowOf(this).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clears the singletons a new process would not have. */
    public static void freshProcess() {
        String[][] statics = {{"com.lorretra.sdk.Watch", "instance"}, {"com.lorretra.niyajia.SyncData", "instance"},
                {"com.lorretra.niyajia.SyncAlert", "instance"}, {"com.lorretra.applib.common.AppManage", "instance"},
                {"com.lorretra.niyajia.common.AppUtil", "instance"}, {"com.lorretra.niyajia.AppDB", "instance"},
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"}};
        try {
            for (String[] s : statics) {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            Field last = Class.forName("com.lorretra.applib.base.BaseActivity").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
