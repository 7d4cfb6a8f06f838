/*
 * Checks two AppUtil helpers. sendEventMsg posts an EventMessage on the default EventBus carrying
 * both its number and its data. setPicToView writes a bitmap to a file under the NYfit folder of
 * external storage, from which it can be decoded back at its original size.
 */
package com.lorretra.niyajia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.lorretra.niyajia.config.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    /**
     * Keeps only the last event received. The class and its method are public, as EventBus needs
     * in order to call the subscriber.
     */
    public static class Receiver {
        EventMessage last;

        @Subscribe
        public void on(EventMessage message) {
            last = message;
        }
    }

    @Test
    public void eventCarriesItsData() {
        // BleService posts 3000 with the mac; DeviceBindActivity reads getMsg() as a String
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        AppUtil.getInstance().sendEventMsg(3000, "AA:BB:CC:DD:EE:01");
        // Unregistering before the asserts is possible because a default-mode subscriber is called
        // on the posting thread, so last is already set once sendEventMsg returns.
        EventBus.getDefault().unregister(receiver);
        assertEquals(3000, receiver.last.getWhat());
        String mac = receiver.last.getMsg();
        assertEquals("AA:BB:CC:DD:EE:01", mac);
    }

    @Test
    public void headImageSavedWhereUserScreenReadsIt() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        AppUtil.setPicToView(bitmap, "/IMG_test.jpg");
        // UserActivity: Environment.getExternalStorageDirectory() + "/NYfit" + name
        Bitmap read = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/NYfit" + "/IMG_test.jpg");
        assertNotNull(read);
        // The decoded file keeps the 40-pixel width of the bitmap that was written.
        assertEquals(40, read.getWidth());
    }
}
