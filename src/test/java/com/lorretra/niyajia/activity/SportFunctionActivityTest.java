/*
 * Checks that each click on the map item flips a boolean stored in SPUtil, and that the two
 * battery buttons start the expected system settings screens.
 */
package com.lorretra.niyajia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.lorretra.applib.utils.SPUtil;
import com.lorretra.niyajia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportFunctionActivityTest {

    @Test
    public void mapSwitchIsStoredAndButtonsOpenSystemSettings() {
        SportFunctionActivity sport = Robolectric.buildActivity(SportFunctionActivity.class).setup().get();
        sport.findViewById(R.id.item_map).performClick();
        // Each read passes the opposite value as its default, so the assertion can only pass if
        // the click actually wrote the value.
        assertEquals(true, SPUtil.get(sport, "data_is_only_use_amap", false));
        sport.findViewById(R.id.item_map).performClick();
        assertEquals(false, SPUtil.get(sport, "data_is_only_use_amap", true));

        sport.findViewById(R.id.btn_to_battery_saver_settings).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(sport).getNextStartedActivity().getAction());
        sport.findViewById(R.id.btn_to_battery_saver_settings2).performClick();
        Intent details = shadowOf(sport).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is opened for this app's own package URI.
        assertEquals("package:com.lorretra.niyajia", details.getDataString());
    }
}
