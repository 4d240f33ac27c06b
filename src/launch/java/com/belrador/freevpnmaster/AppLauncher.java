/*
 * Runs the app headlessly under Robolectric, starting from the package's launch intent. Each
 * activity is built and set up, its visible view tree and any showing dialog are printed, and then
 * the harness waits for the ad key timer and advances the main looper so the activity can start
 * the next screen. When no activity is started, the loop ends, and the harness prints the ad unit
 * ids filled in by the key reply and every broadcast the application sent.
 */
package com.belrador.freevpnmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ads.keyfetch.AdsConfig;
import app.vpn.core.AdUnitIds;

/** Starts the app in Robolectric from the manifest's launcher, follows each screen it opens and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    public static void main(String[] args) {
        // Runs the test method directly through JUnit and prints each failure's trace. The exit
        // code is 0 only when every test passes.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Set before the first activity is built, so any code that reads AdsConfig.baseUrl after
        // this point sees the local address.
        AdsConfig.baseUrl = "http://127.0.0.1:18080/firebase/api/";
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belrador.freevpnmaster");
        while (intent != null) {
            // The class is loaded by name from the intent's component, so every started intent is
            // expected to name one. setup() takes the activity through create, start, resume and
            // visible.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + activity.getLocalClassName() + (activity.isFinishing() ? " (hands over and finishes)" : ""));
            print(activity.findViewById(android.R.id.content), "  ");
            printDialog();
            // Gives the key request up to about 5 seconds (50 × 100 ms) to clear
            // AdsConfig.timerRunning.
            for (int i = 0; i < 50 && AdsConfig.timerRunning; i++) {
                Thread.sleep(100);
            }
            // Runs the main-looper tasks that fall due in the next 7 seconds, such as posted
            // delays, so a screen that hands over on a timer has started its successor.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            printDialog();
            // If nothing was started, this is null and the walk ends.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("ads key reply: banner " + AdUnitIds.bannerId + ", interstitial " + AdUnitIds.interstitialId + ", version " + AdUnitIds.latestVersion);
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            System.out.println("broadcast: " + broadcast.getAction() + " " + broadcast.getExtras());
        }
    }

    static void printDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView(), "  dialog: ");
        }
    }

    static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Names only ids whose top byte is 0x7f, which is the app's own resource space. For
        // example, 0x7f0a0012 >>> 24 is 0x7f. Framework ids and generated ids are printed without
        // a name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
