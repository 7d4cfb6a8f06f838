/*
 * Tests the main screen. The first test swaps the phone's geocoder for PlaceGeocoder and sets a
 * last-known GPS location. It serves a weather reply for that place from a VendorServer, then
 * waits until the UV page shows the place and temperature. The second test checks which start_type
 * the history entry and the step item pass on.
 */
package com.lorretra.niyajia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.App;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.CustomViewPager;
import com.lorretra.stub.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The phone's geocoder, answering with one place. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Answers any location with one address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The country and city set here form the weather query served below.
            Address address = new Address(Locale.CHINA);
            address.setCountryName("中国");
            address.setLocality("深圳市");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void theUvPageShowsTheWeatherOfThePhonesPlace() throws Exception {
        VendorServer server = new VendorServer();
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.put(app, "data_server_url", server.start());
        // The query is registered in raw form, with unescaped characters.
        server.put("/weather?country=中国&city=深圳市", "{\"temperature\":\"26\",\"weather\":\"晴\"}".getBytes(StandardCharsets.UTF_8));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.06);
        // The app reads this last-known fix rather than waiting for a new one.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView addr = main.findViewById(R.id.tv_addr);
            // Up to 50 rounds of a 100 ms real sleep and a 100 ms idle, since the geocoder and
            // HTTP replies come back from other threads.
            for (int i = 0; i < 50 && !addr.getText().toString().contains("深圳"); i++) {
                Thread.sleep(100);
                StartActivityTest.idle(100);
            }
            // The shown place drops the city's trailing 市 and joins the parts with a dot.
            assertEquals("中国•深圳", addr.getText().toString());
            assertEquals("26°", ((TextView) main.findViewById(R.id.tv_tempetature)).getText().toString());
            // The stored city keeps the full locality.
            assertEquals("深圳市", App.getInstance().city);
            // The latitude is stored as a string.
            assertEquals("22.54", SPUtil.get(app, "data_location_latitude", ""));
        } finally {
            // Stopped even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void historyEntryOpensTheHistoryOfTheShownPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CustomViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(3); // blood pressure
        main.findViewById(R.id.iv_history).performClick();
        // The history button opens the customWin popup.
        ListView menu = main.customWin.getContentView().findViewById(R.id.lv_menu);
        // The first menu entry is clicked with a view built by the adapter.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        // The test expects 4 for the page at index 3.
        assertEquals(4, next.getIntExtra("start_type", -1));

        // The step item starts an activity with start_type 0.
        main.findViewById(R.id.tv_main_step).performClick();
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("start_type", -1));
    }
}
