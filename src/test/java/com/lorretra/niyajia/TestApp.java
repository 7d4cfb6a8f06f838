package com.lorretra.niyajia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.lorretra.niyajia.service.BleService;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The host's part under Robolectric (used instead of App because of its name): gives Fresco's SoLoader a native
 * library folder, makes bindService hand App the real BleService, and creates and starts the services App starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        File lib = new File(getApplicationInfo().dataDir, "lib");
        lib.mkdirs();
        getApplicationInfo().nativeLibraryDir = lib.getPath();
        Intent bind = new Intent(this, BleService.class);
        BleService bleService = Robolectric.buildService(BleService.class, bind).create().get();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BleService.class), bleService.onBind(bind));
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
}
