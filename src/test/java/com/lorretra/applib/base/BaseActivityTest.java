/*
 * Checks the throttle in BaseActivity.isFastClick under Robolectric. idle moves the main looper's
 * clock forward by the given milliseconds, and the 500 ms windows are measured against that clock.
 */
package com.lorretra.applib.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void fastClickWindowCountsFromTheLastClickThatWentThrough() {
        idle(3600_000); // clear any earlier click
        // false means the click is let through: the first click after a long idle passes, and the
        // calls at 0 ms and 400 ms after it are rejected with true.
        assertFalse(BaseActivity.isFastClick(500));
        assertTrue(BaseActivity.isFastClick(500));
        idle(400);
        assertTrue(BaseActivity.isFastClick(500));
        idle(200); // 600 ms after the first click; the dropped ones did not restart the window
        assertFalse(BaseActivity.isFastClick(500));
        assertTrue(BaseActivity.isFastClick(500));
    }
}
