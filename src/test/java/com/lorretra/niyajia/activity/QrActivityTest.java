/*
 * Drives QrActivity under Robolectric with a made-up camera frame that carries a QR code, and
 * checks how a text that is not an address is handled when the activity is opened in each of two
 * ways. One way is a start for a result from DeviceBindActivity's share button. The other is a
 * plain start with no caller. The scan helper builds the activity and fires a surface change on
 * its preview. It then draws the code into the luminance plane of an NV21 frame and hands the
 * frame to the camera's preview callback.
 */
package com.lorretra.niyajia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrActivityTest {

    /** Runs QrActivity as started and shows its camera one preview frame (NV21) holding a QR code of text. */
    private static QrActivity scan(Intent intent, ComponentName caller, String text) throws Exception {
        ActivityController<QrActivity> controller = Robolectric.buildActivity(QrActivity.class, intent);
        // Set on the shadow before setup() runs the lifecycle, so getCallingActivity() already
        // answers during onCreate. A null caller models a start that asks for no result.
        shadowOf(controller.get()).setCallingActivity(caller);
        QrActivity qr = controller.setup().get();
        // The frame size below comes from the camera's own preview parameters, not from the
        // 480x640 passed in this surface change.
        shadowOf((SurfaceView) qr.findViewById(R.id.sv_qr)).getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.NV21, 480, 640);
        Camera camera = qr.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 stores a full-size Y plane followed by interleaved chroma at a quarter of the
        // resolution, so the buffer needs w*h*3/2 bytes. For 640x480 that is 307200 + 153600 =
        // 460800 bytes. Only the Y plane is drawn, and the chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module becomes luminance 0 and a light one becomes 255. The cast stores
                // 255 as -1, which reads back as 255 when taken unsigned.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return qr;
    }

    @Test
    public void qrTextThatIsNoAddressGivesTheErrorToast() throws Exception {
        DeviceBindActivity bind = Robolectric.buildActivity(DeviceBindActivity.class).setup().get();
        String error = bind.getString(R.string.error_QRcode);
        bind.findViewById(R.id.tb_share).performClick();
        ShadowActivity.IntentForResult started = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);

        QrActivity qr = scan(started.intent, bind.getComponentName(), "not an address");
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        // receiveResult matches the result to its request by the started intent, so the same
        // intent object that came back with request code 10000 must be passed in.
        shadowOf(bind).receiveResult(started.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        // Runs the main-looper work due within 100 ms, so the toast that follows the result has
        // been shown before it is checked.
        StartActivityTest.idle(100);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The empty default coming back means no non-empty value was saved under this key.
        assertEquals("", SPUtil.get(bind, "data_qr_code_mac", ""));

        // opened from the bind dialog (no result asked): the text comes back as event 1700
        int toasts = ShadowToast.shownToastCount();
        assertTrue(scan(new Intent(bind, QrActivity.class), null, "still no address").isFinishing());
        StartActivityTest.idle(100);
        // Exactly one more toast appears, and it carries the same error text.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }
}
