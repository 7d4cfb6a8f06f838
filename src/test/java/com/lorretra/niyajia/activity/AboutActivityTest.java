/*
 * Checks the About screen's firmware check against a local VendorServer. setUp stores a bound
 * watch of type HB08 at version 1.0.2 and serves a version.xml with one HB08 image and one N68
 * image. Each test clicks item_firm and uses until to wait for the OTA dialog or a toast. It then
 * checks the downloaded file, the DfuService start intent, and the EventBus codes gathered in
 * events. DFU progress is fed back as local broadcasts tagged with MAC.
 */
package com.lorretra.niyajia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.config.EventMessage;
import com.lorretra.niyajia.service.DfuService;
import com.lorretra.niyajia.service.HttpService;
import com.lorretra.stub.VendorServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import no.nordicsemi.android.dfu.DfuBaseService;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * The bound address: setUp stores it, the DFU intent must carry it, and dfuBroadcast adds it
     * to each broadcast.
     */
    static final String MAC = "C0:11:22:33:44:55";
    /**
     * One server per test instance: setUp starts it and tearDown stops it.
     */
    private final VendorServer server = new VendorServer();
    /**
     * The what of each EventMessage posted while the test is registered.
     */
    private final List<Integer> events = new ArrayList<>();
    private Application app;

    /** Runs the main looper until cond holds (the app's HTTP work runs on its own threads). */
    public static void until(BooleanSupplier cond) throws InterruptedException {
        // Up to 400 rounds of 20 ms, about 8 s, with the main looper idled after each sleep so
        // results the HTTP threads post can run; a cond already true costs no wait.
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if cond is still false after the last round.
        assertTrue(cond.getAsBoolean());
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getWhat());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server's address replaces the unreachable address TestApp stored before
        // App.onCreate.
        SPUtil.put(app, "data_server_url", server.start());
        // Type HB08 selects the HB08 entry below; the first test expects that entry's least value,
        // 1.0.3, in data_firmware_version_new.
        SPUtil.put(app, "data_firmware_type", "HB08");
        SPUtil.put(app, "data_firmware_version", "1.0.2");
        SPUtil.put(app, "data_device_bind_mac", MAC);
        SPUtil.put(app, "data_device_connect_state", 1);
        server.put("/version.xml", ("<images><image id=\"N68\" least=\"2.0.0\" file=\"n68.zip\"/>"
                + "<image id=\"HB08\" least=\"1.0.3\" file=\"hb08.zip\"/></images>").getBytes("UTF-8"));
        // Registered only for the test's length, so events holds just this test's codes.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private AboutActivity checkFirmware() {
        // setup() takes the activity through create, start and resume, so its views take clicks.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.item_firm).performClick();
        return about;
    }

    private static void dfuBroadcast(Intent intent) {
        // Tagged with MAC; the main looper is then idled so receivers run before the caller
        // asserts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that DeviceOtaDialog started DFU with. */
    private Intent dfuIntent() {
        Intent dfu;
        // Takes started services off the queue until one is DfuService; the queue is consumed, so
        // a later call looks past this one.
        do dfu = shadowOf(app).getNextStartedService();
        while (!DfuService.class.getName().equals(dfu.getComponent().getClassName()));
        return dfu;
    }

    @Test
    public void checkDownloadsTheWatchTypesFileAndRunsDfuOnIt() throws Exception {
        byte[] firmware = {1, 2, 3, 4, 5};
        server.put("/HB08/hb08.zip", firmware);
        // The N68 file differs from the HB08 bytes, so the byte comparison below fails if the
        // wrong image was fetched.
        server.put("/N68/n68.zip", new byte[]{9});
        AboutActivity about = checkFirmware();
        until(() -> about.getFragmentManager().findFragmentByTag("deviceOtaDialog") != null);

        assertEquals("1.0.3", SPUtil.get(app, "data_firmware_version_new", ""));
        // The path the OTA file was saved at must equal the path handed to DFU.
        String path = HttpService.getInstance().getOTAFile().getPath();
        assertArrayEquals(firmware, Files.readAllBytes(HttpService.getInstance().getOTAFile().toPath()));
        Intent dfu = dfuIntent();
        assertEquals(MAC, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(path, dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));

        // A completed-progress broadcast; the test expects event 4002 and the dialog gone.
        dfuBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
        assertTrue(events.contains(4002));
        assertNull(about.getFragmentManager().findFragmentByTag("deviceOtaDialog"));
    }

    @Test
    public void dfuOnAFileThatIsNoDfuPackagePosts4003AndOffersARetry() throws Exception {
        // A single byte, so the DFU run below fails on the file.
        server.put("/HB08/hb08.zip", new byte[]{1});
        AboutActivity about = checkFirmware();
        until(() -> about.getFragmentManager().findFragmentByTag("deviceOtaDialog") != null);
        // DfuService is built and started by hand, since the shadow only records startService.
        Robolectric.buildService(DfuService.class, dfuIntent()).create().startCommand(0, 1);
        until(() -> events.contains(4003));
        assertTrue(!events.contains(4002));
        assertNull(about.getFragmentManager().findFragmentByTag("deviceOtaDialog"));
        // The latest dialog is the retry offer, known by its tv_ok view.
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertNotNull(retry.findViewById(R.id.tv_ok));
    }

    /** A failed download, then no image for the watch's type: each shows its toast, and back closes the screen again. */
    @Test
    public void failedDownloadOrNoImageShowsItsToastAndFreesBack() throws Exception {
        AboutActivity about = checkFirmware();   // version.xml names hb08.zip, the server has no such file
        String fail = about.getString(R.string.error_update_fail);
        until(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(about.getFragmentManager().findFragmentByTag("deviceOtaDialog"));
        about.onBackPressed();
        assertTrue(about.isFinishing());

        // version.xml has no N108S entry, so this check finds no image.
        SPUtil.put(app, "data_firmware_type", "N108S");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AboutActivity again = checkFirmware();
        String newest = again.getString(R.string.hint_ota_newest);
        until(() -> newest.equals(ShadowToast.getTextOfLatestToast()));
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
