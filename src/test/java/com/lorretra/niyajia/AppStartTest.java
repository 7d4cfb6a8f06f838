/*
 * Builds StartActivity through Robolectric's full lifecycle. It checks that the activity runs
 * under the App singleton and that App's BLE service field is set. It also checks that the screen
 * has a three-page pager, the circle view and a time text.
 */
package com.lorretra.niyajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorretra.niyajia.activity.StartActivity;
import com.lorretra.niyajia.ui.CustomViewPager;
import com.lorretra.niyajia.ui.circle.SuperCircle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts as a phone starts it: App first, then the launcher screen with its views. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherScreenStartsThroughApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertSame(App.getInstance(), start.getApplication());
        assertNotNull(App.getInstance().mBleService);
        assertEquals(3, ((CustomViewPager) start.findViewById(R.id.vp_start)).getAdapter().getCount());
        assertNotNull((SuperCircle) start.findViewById(R.id.sc_time));
        // matches needs the whole text to be one digit from 0 to 3, so any extra character fails.
        assertTrue(((TextView) start.findViewById(R.id.tv_time)).getText().toString().matches("[0-3]"));
    }
}
