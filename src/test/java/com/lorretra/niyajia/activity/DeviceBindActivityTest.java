/*
 * Tests binding a watch through DeviceBindActivity with FakeWatch devices. pressBind opens
 * DeviceBindDialog, which scans. Weak matches are listed when the scan ends, while a strong match
 * connects at once. A bind stores the mac and name, sets App.curMac and later pushes time, unit,
 * lost and clock settings. Pressing bind while bound unbinds. The second test closes the dialog
 * during a scan.
 */
package com.lorretra.niyajia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.fragment.DeviceBindDialog;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.stub.FakeWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class DeviceBindActivityTest {

    private static Object pref(String key) {
        // Reads share_data raw, so a removed key gives null, which a read with a default could not
        // show.
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).getAll().get(key);
    }

    private static String text(DeviceBindActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses bt_bind (past the 500 ms fast-click guard) and returns the bind dialog if one opened. */
    private static DeviceBindDialog pressBind(DeviceBindActivity a) {
        StartActivityTest.idle(600);
        a.findViewById(R.id.bt_bind).performClick();
        StartActivityTest.idle(100);
        // Null when the press opened no dialog, as happens on unbinding.
        return (DeviceBindDialog) a.getFragmentManager().findFragmentByTag("deviceBindDialog");
    }

    private static void assertBoundTo(DeviceBindActivity a, FakeWatch w) {
        assertEquals(w.mac, pref("data_device_bind_mac"));
        assertEquals(w.name, pref("data_device_bind_name"));
        assertEquals(w.mac, App.getInstance().curMac);
        assertTrue(w.isConnected());
        // The bound view shows the device number with the watch's name.
        assertEquals(a.getString(R.string.deviceNumber) + ":" + w.name, text(a, R.id.tv_bind_hint));
        assertEquals(a.getString(R.string.userDeviceConnected), text(a, R.id.tv_bind_title));
        assertEquals(a.getString(R.string.unbundlingDevice), text(a, R.id.bt_bind));
    }

    private static Application bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        return app;
    }

    @Test
    public void bindByScanListsWeakMatchesConnectsStrongOnesAndUnbinds() throws Exception {
        Application app = bluetoothOn();
        // These stored settings are checked later in the CMD_UNIT and CMD_LOST frames.
        SPUtil.put(app, "data_setting_unit", 1);
        SPUtil.put(app, "data_alert_lost", true);
        // Two devices: an HB08 name at -75 matches the filters, and a Band name at -40 does not.
        FakeWatch weak = new FakeWatch(app, "HB08-0002", "C0:11:22:33:44:02", -75).advertise();
        FakeWatch other = new FakeWatch(app, "Band-0003", "C0:11:22:33:44:03", -40).advertise();

        DeviceBindActivity bind = Robolectric.buildActivity(DeviceBindActivity.class).setup().get();
        assertEquals(bind.getString(R.string.noDeviceConnect), text(bind, R.id.tv_bind_title));
        DeviceBindDialog dialog = pressBind(bind);
        assertTrue(dialog.getDialog().isShowing());
        // the weak match is listed when the 8 s scan ends; the name outside the filters is not
        StartActivityTest.idle(8000);
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates its child views only on layout, so it is measured and laid out
        // before getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(weak.mac, ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_mac)).getText().toString());
        assertFalse(weak.isConnected());
        // Tapping the listed device connects and binds it.
        list.getChildAt(0).performClick();
        StartActivityTest.idle(200);
        assertFalse(dialog.isAdded());
        assertBoundTo(bind, weak);
        assertFalse(other.isConnected());
        // 2008: a second later the phone's time and the stored settings reach the watch
        StartActivityTest.idle(1000);
        assertNotNull(weak.getSetting(BleCmd.CMD_TIME));
        assertArrayEquals(new byte[]{-4, 0x03, 1}, weak.getSetting(BleCmd.CMD_UNIT));
        assertArrayEquals(new byte[]{-4, 0x06, 1, 20}, weak.getSetting(BleCmd.CMD_LOST));
        // the alarm list goes last, padded to three
        assertEquals(Arrays.asList(0, 3), Arrays.asList((int) weak.getSetting(BleCmd.CMD_CLOCK)[2], (int) weak.getSetting(BleCmd.CMD_CLOCK)[3]));

        // unbinding: link closed, the three keys gone, the unbound view
        assertNull(pressBind(bind));
        // Unbinding also closes the link.
        assertFalse(weak.isConnected());
        for (String key : new String[]{"data_device_bind_mac", "data_device_bind_name", "data_device_connect_state"}) {
            // Each key must be gone from share_data, not just reset.
            assertFalse(pref(key) != null);
        }
        assertEquals(bind.getString(R.string.hint_device_bind), text(bind, R.id.bt_bind));
        assertEquals(bind.getString(R.string.noDeviceConnect), text(bind, R.id.tv_bind_title));
        assertEquals(bind.getString(R.string.noBindTigs), text(bind, R.id.tv_bind_hint));

        // a match at -60 dBm or stronger stops the scan and connects at once; out of range it fails, reconnect
        FakeWatch strong = new FakeWatch(app, "N68-0004", "C0:11:22:33:44:04", -55).advertise();
        strong.setInRange(false);
        dialog = pressBind(bind);
        // Long enough for the failed attempt to end, after which bt_search offers a reconnect and
        // the list is hidden.
        StartActivityTest.idle(15100);
        Button again = dialog.getDialog().findViewById(R.id.bt_search);
        assertEquals(bind.getString(R.string.hintReConnect), again.getText().toString());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.rv_list).getVisibility());
        assertFalse(pref("data_device_bind_mac") != null);
        strong.setInRange(true);
        // The watch is back in range, so the retry binds it.
        again.performClick();
        StartActivityTest.idle(200);
        assertBoundTo(bind, strong);
        assertFalse(weak.isConnected());
    }

    /** Closed while it scans: the scan stops, and its end no longer reaches the closed dialog. */
    @Test
    public void closingTheBindDialogWhileScanningStopsTheScan() {
        bluetoothOn();
        // Only Bluetooth is set up here; no device advertises.
        DeviceBindActivity bind = Robolectric.buildActivity(DeviceBindActivity.class).setup().get();
        StartActivityTest.idle(600);
        bind.findViewById(R.id.bt_bind).performClick();
        // one task at a time: an idle here would run the ring's animation frames, and the clock, to the scan's end
        while (bind.getFragmentManager().findFragmentByTag("deviceBindDialog") == null) shadowOf(Looper.getMainLooper()).runOneTask();
        DeviceBindDialog dialog = (DeviceBindDialog) bind.getFragmentManager().findFragmentByTag("deviceBindDialog");
        // Closed while the scan still runs.
        dialog.getDialog().findViewById(R.id.iv_close).performClick();
        // Past the 8 s point where the scan would have ended.
        StartActivityTest.idle(8000);
        assertFalse(dialog.isAdded());
        // The button still offers binding, so nothing was bound.
        assertEquals(bind.getString(R.string.hint_device_bind), text(bind, R.id.bt_bind));
    }
}
