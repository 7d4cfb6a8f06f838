/*
 * Tests the function menu. Without a connection the camera item only shows a toast. Once
 * connectWatch links a FakeWatch, the wrist and backlight settings must reach the watch and the
 * stored settings.
 */
package com.lorretra.niyajia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;
import com.lorretra.sdk.Watch;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.sdk.callback.BleConnectCallback;
import com.lorretra.sdk.exception.BleException;
import com.lorretra.stub.FakeWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {

    /** Bluetooth on, the stand-in watch in range, connected as the app connects it. */
    static FakeWatch connectWatch() {
        // Shared by other tests: grants the BLE permissions, turns the adapter on and advertises
        // one watch.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        FakeWatch watch = new FakeWatch(app, "N68-0001", "C0:11:22:33:44:55", -50).advertise();
        // Connects through the Watch singleton directly, with empty callbacks; the idle lets the
        // connection finish.
        Watch.getInstance().connect(watch.mac, false, new BleConnectCallback() {
            public void onConnectSuccess() { }

            public void onConnectFailure(BleException e) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return watch;
    }

    @Test
    public void wristAndBacklightReachTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        // the camera needs a connection
        menu.findViewById(R.id.item_camera).performClick();
        // The toast is shown, and no activity is started.
        assertEquals(app.getString(R.string.notConnect), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        FakeWatch watch = connectWatch();
        // The wrist setting starts on, so one click turns it off and sends 0.
        menu.findViewById(R.id.item_wrist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[]{-4, 0x05, 0}, watch.getSetting(BleCmd.CMD_WRIST));
        assertEquals(false, SPUtil.get(app, "data_alert_wrist", true));

        menu.findViewById(R.id.item_light).performClick();
        // The light item opens FragmentActivity, which is built from that intent.
        Intent light = shadowOf(menu).getNextStartedActivity();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, light).setup().get();
        SeekBar bar = page.findViewById(R.id.sb_light);
        // The stored brightness defaults to 2.
        assertEquals(2, bar.getProgress());
        // Changing the progress sends the new level and stores it.
        bar.setProgress(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[]{-4, 0x07, 5}, watch.getSetting(BleCmd.CMD_LIGHT));
        assertEquals(5, SPUtil.get(app, "data_setting_light", 2));
    }
}
