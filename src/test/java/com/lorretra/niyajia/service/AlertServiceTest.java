package com.lorretra.niyajia.service;

import static org.junit.Assert.*;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.activity.AlertAppActivity;
import com.lorretra.niyajia.bean.alert.AppModel;
import com.lorretra.sdk.ble.BleCmd;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Calls, SMS and app notifications reaching the stand-in watch through the alert services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BleServiceTest.BoundApp.class)
public class AlertServiceTest {
    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // 100 ms of looper time lets the startup reconnect finish, and the assert below stops the
        // test early if the link never came up.
        BleServiceTest.later(100);
        assertTrue(BleServiceTest.BoundApp.watch.isConnected());
    }

    @After
    public void tearDown() {
        // BoundApp registers a new Events on each start; without this, the default bus would keep
        // delivering to earlier tests' subscribers.
        EventBus.getDefault().unregister(BleServiceTest.BoundApp.events);
    }

    /** The notices the watch got, as "type text". */
    List<String> notices() {
        BleServiceTest.later(100);
        List<String> got = new ArrayList<>();
        for (byte[] f : BleServiceTest.BoundApp.watch.getCommands()) {
            // A notice frame holds the command byte at index 1, the alert type at 2 and UTF-8 text
            // from 3 on. For example, the WeChat post gives "4 张三:晚上吃饭", with title and text
            // joined by a colon.
            if (f[1] == BleCmd.CMD_NOTICE) got.add(f[2] + " " + new String(f, 3, f.length - 3, Charset.forName("UTF-8")));
        }
        return got;
    }

    void post(String pkg, String title, String text) {
        Notification n = new Notification.Builder(app).setContentTitle(title).setContentText(text).build();
        AppNotifysListenerService service = Robolectric.buildService(AppNotifysListenerService.class).create().get();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
    }

    @Test
    public void aNotificationGoesToTheWatchOnlyWhenItsAppIsOn() {
        AppModel wechat = new AppModel(AlertAppActivity.APP_ID_WX);
        wechat.setOnOff(true);
        wechat.save();
        // QQ gets a saved model without setOnOff(true), and com.example.other gets none, so only
        // the WeChat post may reach the watch.
        new AppModel(AlertAppActivity.APP_ID_QQ).save();
        post("com.tencent.mm", "张三", "晚上吃饭");
        post("com.tencent.mobileqq", "李四", "hi");
        post("com.example.other", "王五", "hi");
        assertEquals(Arrays.asList("4 张三:晚上吃饭"), notices());
    }

    @Test
    public void callsAndSmsGoToTheWatchOnlyWhileTheirSwitchIsOn() {
        Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000");
        // an SMS-DELIVER from +31641600986: "How are you?"
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07")})
                .putExtra("format", "3gpp");
        app.sendBroadcast(ring);
        app.sendBroadcast(sms);
        // Both switches are still unset here, so neither broadcast may produce a frame.
        assertEquals(0, notices().size());
        SPUtil.put(app, "data_alert_phone", true);
        SPUtil.put(app, "data_alert_sms", true);
        app.sendBroadcast(ring);
        app.sendBroadcast(sms);
        // A call goes out as type 1 with the bare number, and an SMS as type 3 with sender and
        // body joined by a colon.
        assertEquals(Arrays.asList("1 13800138000", "3 +31641600986:How are you?"), notices());
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        // Reads two hex digits per byte, so "F0" becomes 240, stored as -16. An odd trailing digit
        // is dropped by the integer halving.
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
