/*
 * Runs a whole app start under Robolectric and prints each screen's visible view tree. It grants
 * every permission the manifest requests and builds the launcher activity from the package's
 * launch intent. It then loops at most six times: idle the main looper, tap the four onboarding
 * buttons if WelcomeActivity is showing, and follow the next activity the current one started. The
 * loop stops when nothing was started. Output goes to stdout with a [launch] prefix, and the
 * method asserts nothing.
 */
package com.lorretra.niyajia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as a phone would: App is created, the launcher activity runs, the main looper runs, started
 * activities are followed and each screen is printed with its visible texts. The user allows the permissions and,
 * on the onboarding screen, goes through its four cards. Not a *Test class, so `mvn test` skips it; run it with
 *   mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /**
     * Resource entry names of the onboarding buttons, tapped in this order; each name is resolved
     * to an id at run time through getIdentifier.
     */
    private static final String[] ONBOARDING = {"bt_birth", "bt_gender", "bt_height", "bt_weight"};

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Granting every requested permission up front means the app's permission checks see them
        // as allowed.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        System.out.println("[launch] application: " + app.getClass().getName() + ", permissions allowed");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the launcher activity, which is loaded by class name
        // so the test does not refer to it directly.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity current = Robolectric.buildActivity(cls, launch).setup().get();
        print(current);
        for (int i = 0; i < 6; i++) {
            // Idling for 4 seconds lets messages that were posted to the main looper with a delay
            // in that range run before the started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            if (current.getClass().getSimpleName().equals("WelcomeActivity")) {
                for (String name : ONBOARDING) {
                    int id = current.getResources().getIdentifier(name, "id", app.getPackageName());
                    System.out.println("[launch] tap " + name);
                    current.findViewById(id).performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                }
            }
            // getNextStartedActivity takes the oldest recorded start intent off the list, so each
            // pass follows one start. A null means the current screen started nothing, and the
            // walk ends.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) break;
            Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, resume and the visible step, as a real launch does;
            // nothing here pauses or destroys the previous activity.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(nextCls, next).setup();
            System.out.println("[launch] " + current.getClass().getSimpleName() + " started " + nextCls.getSimpleName()
                    + (current.isFinishing() ? " and finished" : ""));
            current = c.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            print(current);
        }
        System.out.println("[launch] showing: " + current.getClass().getName());
    }

    private static void print(Activity a) {
        System.out.println("[launch] screen " + a.getClass().getSimpleName() + ":");
        // The dump starts at the content frame, so the window decor around the layout is left out.
        dump(a.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree, even a child that is
        // visible itself.
        if (v.getVisibility() != View.VISIBLE) return;
        // getResourceEntryName throws for ids that have no resource entry, such as ids generated
        // at run time.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("[launch] " + indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
