/*
 * Checks that the fragment opened with start_type 0 fetches the bound watch's text from the vendor
 * server and shows it as a QR image. A local VendorServer serves the text for the bound mac, and
 * its address is stored as the server URL. The test polls until the text is saved under
 * "data_wehcat_qr" and the ImageView has a drawable. It then decodes that bitmap with ZXing and
 * compares the result with the served text.
 */
package com.lorretra.niyajia.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.activity.AboutActivityTest;
import com.lorretra.niyajia.activity.FragmentActivity;
import com.lorretra.stub.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WechatFragmentTest {

    @Test
    public void showsTheBoundWatchsQrFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VendorServer server = new VendorServer();
        // The address returned by start() becomes the URL the app reads, so the fragment's request
        // reaches this local server.
        SPUtil.put(app, "data_server_url", server.start());
        SPUtil.put(app, "data_device_bind_mac", "C0:11:22:33:44:55");
        String text = "http://weixin.qq.com/q/watch-C0112233";
        // The path and query must match the request made for the bound mac stored just above.
        server.put("/wechat?mac=C0:11:22:33:44:55", text.getBytes("UTF-8"));
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class,
                    new Intent(app, FragmentActivity.class).putExtra("start_type", 0)).setup().get();
            // Both waits poll with a limit: the first waits for the saved text, the second for the
            // image drawn from it.
            AboutActivityTest.until(() -> text.equals(SPUtil.get(app, "data_wehcat_qr", "")));
            ImageView qr = activity.findViewById(R.id.iv_qr);
            AboutActivityTest.until(() -> qr.getDrawable() != null);

            Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // ARGB pixels are turned into luminance, then binarized, which is the input
            // QRCodeReader decodes.
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            assertEquals(text, new QRCodeReader().decode(image).getText());
        } finally {
            // Runs even when an assertion fails, so the server is always stopped.
            server.stop();
        }
    }
}
