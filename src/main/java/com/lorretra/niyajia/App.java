/*
 * Sets up process-wide state when the application starts and keeps it reachable through a static
 * instance. onCreate resets two stored flags, reads the bound watch MAC, initialises the watch
 * SDK, the LitePal database and Fresco, then binds BleService and starts the alert and
 * notification services. If a MAC was stored, initConnect scans for that device and connects once
 * it is found, reporting the outcome only to the log. mBleService is filled in later, when the
 * service binding completes.
 */
package com.lorretra.niyajia;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.bean.UserModel;
import com.lorretra.niyajia.config.AppGlobal;
import com.lorretra.niyajia.service.AlertService;
import com.lorretra.niyajia.service.BleService;
import com.lorretra.niyajia.service.NotificationCollectorMonitorService;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.bean.Weather;
import com.lorretra.sdk.callback.BleConnectCallback;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.sdk.scan.TimeMacScanCallback;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import org.litepal.LitePalApplication;

public class App extends Application {
    private final static String TAG = App.class.getSimpleName();
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static App instance;
    public static double location_latitude;
    public static double location_longitude;
    public static boolean isGoogle = false;
    public UserModel curUser;
    /**
     * Bound device MAC read from preferences in onCreate; an empty string means no device is bound
     * and initConnect skips scanning.
     */
    public String curMac ;
    /**
     * Null until onServiceConnected runs, which happens asynchronously after bindService, so
     * callers must allow for it being unset.
     */
    public BleService mBleService;
    public  Weather weather;
    public String country;
    public String city;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code reached from the later init calls can already use
        // getInstance.
        instance = this;
        // The stored OTA flag and connection state are reset on every start, since a new process
        // begins with no OTA running and no link to the watch.
        SPUtil.put(this,"state_app_ota_run",false);
        SPUtil.put(this,"data_device_connect_state",AppGlobal.DeviceState.DEVICE_STATE_DISCONNECT);
        curMac = (String) SPUtil.get(getApplicationContext(),"data_device_bind_mac","");
        Watch.getInstance().init(getApplicationContext());
        LitePalApplication.initialize(this);
        Fresco.initialize(this);
        initBleService();
        initAlertService();
        initNotificationService();
        // publishPlatform is the constant "google", so as configured this branch is skipped and
        // Bugly is not initialised.
        if (!ConfigurationParameter.publishPlatform.equals("google")) {
            initBugly();
        }
        // Runs last, after Watch.getInstance().init has prepared the SDK that the scan and connect
        // calls use.
        initConnect();
    }

    private void initConnect() {
        if (!curMac.isEmpty()) {
            // Passes the bound MAC and 5000 to the scan callback; onDeviceFound then reports
            // whether that device was seen.
            Watch.getInstance().findDevice(new TimeMacScanCallback(curMac,5000) {
                @Override
                public void onDeviceFound(boolean isFound, BluetoothDevice device) {
                    if (isFound) {
                        // Connects by curMac rather than through the found device object; success
                        // or failure is only logged by bleConnectCallback.
                        Watch.getInstance().connect(curMac,false,bleConnectCallback);
                    }
                }
            });
        }
    }
    private void initBleService() {
        Intent bindIntent = new Intent(this, BleService.class);
        bindService(bindIntent, mServiceConnection, BIND_AUTO_CREATE);
    }
    /**
     * Created by a field initialiser, so it already exists when onCreate calls initBleService.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the service to return its BleService.LocalBinder, which gives
            // direct access to the service object.
            mBleService = ((BleService.LocalBinder) iBinder).service();
            // init runs each time the binding connects, including after the service is recreated.
            mBleService.init();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected() called with: name = [" + name + "]");
        }
    };

    private void initAlertService() {
        Intent bindIntent = new Intent(this, AlertService.class);
        startService(bindIntent);
    }

    /**
     * Also a field initialiser, so it is non-null by the time initConnect can pass it to connect.
     */
    BleConnectCallback bleConnectCallback = new BleConnectCallback() {
        @Override
        public void onConnectSuccess() {
            Log.d(TAG, "onConnectSuccess() called");
        }

        @Override
        public void onConnectFailure(BleException exception) {
            Log.d(TAG,"onConnectFailure() called with: exception = [" + exception + "]");

        }
    };

    /** 注册Bugly组件，用户获取版本更新信息。*/
    private void initBugly() {
         Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Delays Beta's startup by 10000 milliseconds.
        Beta.initDelay = 10000;
    }
    private void initNotificationService() {
        Intent bindIntent = new Intent(this, NotificationCollectorMonitorService.class);
        startService(bindIntent);
    }

}
