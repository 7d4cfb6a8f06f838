/*
 * Tests two alert screens. The first connects a FakeWatch through the app's BleService, then works
 * the take-medicine switch and time grid. After each step it compares the watch's last CMD_CLOCK
 * setting with a frame built by medicine. The second opens AlertAppActivity with notification
 * access off and follows its permission dialog to the settings request and back.
 */
package com.lorretra.niyajia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TimePicker;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.service.AppNotifysListenerService;
import com.lorretra.sdk.ble.BleCmd;
import com.lorretra.stub.FakeWatch;

import me.weyye.hipermission.PermissionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

    /** Taps a cell of the take-medicine grid and answers the time dialog with hh:mm (OK) or its delete button. */
    private static void pick(GridView grid, int cell, int hh, int mm, boolean delete) {
        // No item view is passed; cell is both the position and the id.
        grid.performItemClick(null, cell, cell);
        // The time dialog that the tap opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TimePicker picker = StartActivityTest.find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentHour(hh);
        picker.setCurrentMinute(mm);
        // The neutral button deletes and the positive button confirms; the idle after it lets the
        // write reach the watch.
        dialog.getButton(delete ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE).performClick();
        StartActivityTest.idle(100);
    }

    /** The medicine clock frame: kind 1, count 5, then hour, minute, on for each slot. */
    private static byte[] medicine(int... slots) {
        // The four header bytes are followed by 15 zero bytes from copyOf, so unused slots stay
        // zero. For example, medicine(7, 30, 1) gives 19 bytes with 7, 30, 1 at indexes 4 to 6 and
        // zeros after them.
        byte[] f = java.util.Arrays.copyOf(new byte[]{-4, BleCmd.CMD_CLOCK, BleCmd.CLOCK_MEDICINE, 5}, 4 + 5 * 3);
        // Values are laid flat, three per slot, so more than 15 values would run past the array.
        for (int i = 0; i < slots.length; i++) f[4 + i] = (byte) slots[i];
        return f;
    }

    @Test
    public void takeMedicineTimesReachTheWatchPaddedToFive() {
        Application app = RuntimeEnvironment.getApplication();
        // Scan and connect permissions are granted so the BLE calls go through.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // advertise() returns the watch itself, which allows the chained call; it is made visible
        // at -50.
        FakeWatch watch = new FakeWatch(app, "N68-0001", "C0:11:22:33:44:55", -50).advertise();
        SPUtil.put(app, "data_device_bind_mac", watch.mac);
        // Connects to the stored bound MAC; the 500 ms idle lets the link come up before it is
        // checked.
        App.getInstance().mBleService.initConnect(false);
        StartActivityTest.idle(500);
        assertTrue(watch.isConnected());

        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class).setup().get();
        GridView grid = alert.findViewById(R.id.gv_take_medicine);
        // Turning the switch on stores the flag and sends a frame with all five slots empty.
        alert.findViewById(R.id.item_take_medicine).performClick();
        StartActivityTest.idle(100);
        assertEquals(true, SPUtil.get(app, "data_alert_take_medicine", false));
        assertArrayEquals(medicine(), watch.getSetting(BleCmd.CMD_CLOCK));

        pick(grid, 0, 7, 30, false);   // "+" cell
        assertArrayEquals(medicine(7, 30, 1), watch.getSetting(BleCmd.CMD_CLOCK));
        pick(grid, 1, 21, 5, false);
        assertArrayEquals(medicine(7, 30, 1, 21, 5, 1), watch.getSetting(BleCmd.CMD_CLOCK));
        // Two times plus the "+" cell.
        assertEquals(3, grid.getAdapter().getCount());

        // the same time again is refused and nothing is sent
        int sent = watch.getCommands().size();
        // Cell 2 is now the "+" cell, and 07:30 is already stored.
        pick(grid, 2, 7, 30, false);
        assertEquals(alert.getString(R.string.hint_time_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, watch.getCommands().size());

        pick(grid, 0, 0, 0, true);     // delete 07:30
        assertArrayEquals(medicine(21, 5, 1), watch.getSetting(BleCmd.CMD_CLOCK));
        // switched off: the stored times go out disabled
        alert.findViewById(R.id.item_take_medicine).performClick();
        StartActivityTest.idle(100);
        assertArrayEquals(medicine(21, 5, 0), watch.getSetting(BleCmd.CMD_CLOCK));
    }

    /** Notification access off: the dialog opens its settings for a result, and the screen waits for that answer. */
    @Test
    public void appAlertsOpenNotificationAccessAndWaitForIt() {
        // Access is off at start, so setup shows the permission dialog at once.
        AlertAppActivity apps = Robolectric.buildActivity(AlertAppActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button inside the dialog's PermissionView asks for access.
        StartActivityTest.find(StartActivityTest.find(dialog.getWindow().getDecorView(), PermissionView.class), Button.class).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(apps).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", asked.intent.getAction());
        // Android answers a request for a result that starts a new task at once, with a cancel
        assertEquals(0, asked.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Access is granted before the cancel arrives, so the screen must stay open even though
        // the result code says canceled.
        Settings.Secure.putString(apps.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(apps, AppNotifysListenerService.class).flattenToString());
        shadowOf(apps).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(apps.isFinishing());
    }
}
