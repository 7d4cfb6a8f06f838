/*
 * Walks StartActivity's start-up route and the ways it can branch. The splash wait leads to a
 * permission dialog, then to WelcomeActivity, then to MainActivity. A refused permission asks
 * again, and closing that second dialog ends the app. A second launch, once permissions are held,
 * goes straight to the main screen. answerPermissionDialog presses the dialog's button and feeds
 * back a permission result the way Android would. idle and find are package-visible helpers, and
 * QrActivityTest reuses idle.
 */
package com.lorretra.niyajia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorretra.niyajia.AppDB;
import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import me.weyye.hipermission.PermissionView;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due, including
     * postDelayed work inside that window.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type at or below
     * view, the root itself included. It returns null when none exists.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the permission dialog's button and answers as Android would, through the result of the activity's
     * permission request, the user allowing or refusing all. */
    private static void answerPermissionDialog(StartActivity start, Dialog dialog, boolean allow) {
        // The nested search finds the PermissionView inside the dialog's decor view, then the
        // first Button inside it, and presses that button.
        find(find(dialog.getWindow().getDecorView(), PermissionView.class), Button.class).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // One grant code per requested permission, all the same, so the arrays match in length as
        // a real permission result does.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting on the application as well makes later permission checks see the permissions as
        // held. The second launch in the first test depends on this.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Intents started earlier are skipped until the permission-request intent turns up,
        // because the result has to be delivered against that intent.
        Intent asked = shadowOf(start).getNextStartedActivity();
        while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) asked = shadowOf(start).getNextStartedActivity();
        shadowOf(start).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Lets the activity's handling of the answer run, whether that opens the next screen or a
        // new dialog.
        idle(500);
    }

    @Test
    public void firstRunGoesFromSplashThroughWelcomeToMain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(3500); // the 3 s fade, then the permission step
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        answerPermissionDialog(start, dialog, true);
        // With every permission granted, the splash hands over to the onboarding screen and
        // finishes itself.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // The four buttons are pressed in order without changing any value. The weight stored is
        // therefore the screen's default, which the check below expects to be 60.
        for (int id : new int[]{R.id.bt_birth, R.id.bt_gender, R.id.bt_height, R.id.bt_weight}) {
            welcome.findViewById(id).performClick();
        }
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals("60", AppDB.getInstance().getUser().getUserWeight());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        CustomViewPager pager = main.findViewById(R.id.vp_main);
        // The main pager holds five pages and opens on the first one.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // second run: permissions held, no onboarding
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(3500);
        next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permissionsAllowedOnTheSecondAskLeadToWelcome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(3500);
        // A refusal followed by an allow on the dialog that follows still reaches the onboarding
        // screen.
        answerPermissionDialog(start, ShadowDialog.getLatestDialog(), false);
        answerPermissionDialog(start, ShadowDialog.getLatestDialog(), true);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionAsksAgainAndClosingTheDialogEndsTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(3500);
        Dialog first = ShadowDialog.getLatestDialog();
        answerPermissionDialog(start, first, false);
        Dialog again = ShadowDialog.getLatestDialog();
        // A refusal opens a new dialog rather than showing the first one again, and the app stays
        // open meanwhile.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        assertFalse(start.isFinishing());

        // Cancelling the second dialog is enough to make the activity finish within 500 ms.
        again.cancel();
        idle(500);
        assertTrue(start.isFinishing());
        Intent started;
        // Drains every intent that was started. Any intent with a component would be a next
        // screen, and none may appear.
        while ((started = shadowOf(start).getNextStartedActivity()) != null) {
            assertNull(started.getComponent()); // only Android's permission requests, no next screen
        }
    }
}
