/*
 * Robolectric tests for MainActivity: the home fragment, the ads dialog and the interstitial after
 * it, back handling with the drawer and the exit question, and opening the location screen from
 * the drawer. Time advances only when a test moves the main looper through
 * SplashActivityTest.idleFor, so each delayed step can be checked at a known moment.
 */
package com.belrador.freevpnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.belrador.freevpnmaster.All_ui.All_activitys.MainActivity;
import com.belrador.freevpnmaster.All_ui.All_activitys.local_langage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.vpn.base.InterstitialConfig;
import app.vpn.base.home.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() {
        // Reset before each build so the counts asserted below start from zero.
        InterstitialConfig.counter = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void showsTheHomeFragmentAndTheAdsDialogThenTheInterstitial() {
        assertTrue(main.getFragmentManager().findFragmentByTag("HomeFragment").isAdded());
        Dialog ads = ShadowDialog.getLatestDialog();
        assertTrue(ads.isShowing());
        // After 2000 ms of looper time the ads dialog is closed and exactly one interstitial has
        // been counted.
        SplashActivityTest.idleFor(2000);
        assertFalse(ads.isShowing());
        assertEquals(1, InterstitialConfig.counter);
        // Pausing and resuming the activity sets and clears HomeFragment.isPaused.
        controller.pause();
        assertTrue(HomeFragment.isPaused);
        controller.resume();
        assertFalse(HomeFragment.isPaused);
    }

    @Test
    public void destroyDropsTheAdsDialogAndWhatIsStillPending() {
        Dialog ads = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        // Destroying right after a back press dismisses the dialog; advancing time afterwards
        // still yields one interstitial and no exit question, so work pending at destroy does not
        // fire.
        controller.pause().stop().destroy();
        assertFalse(ads.isShowing());
        SplashActivityTest.idleFor(2000);
        assertEquals(1, InterstitialConfig.counter);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backClosesAnOpenDrawerElseAsksBeforeLeaving() {
        main.findViewById(R.id.btn_menu).performClick();
        View drawer = main.findViewById(R.id.drawer);
        assertTrue(HomeFragment.drawerLayout.isDrawerOpen(drawer));
        main.onBackPressed();
        assertFalse(HomeFragment.drawerLayout.isDrawerOpen(drawer));
        // With the drawer open, back only closes it; even a second later no exit question appears.
        SplashActivityTest.idleFor(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.onBackPressed();
        SplashActivityTest.idleFor(1000);
        // The question appears one second after back and pauses the home fragment while it is up.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(question).getMessage());
        assertTrue(HomeFragment.isPaused);
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idleFor(0) runs only work already due, such as what the button click posts.
        SplashActivityTest.idleFor(0);
        assertFalse(HomeFragment.isPaused);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        SplashActivityTest.idleFor(1000);
        // The positive button finishes the activity, where the negative one kept it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SplashActivityTest.idleFor(0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDrawersLocationItemOpensTheLocationScreen() {
        main.findViewById(R.id.btn_menu).performClick();
        main.findViewById(R.id.item_location).performClick();
        // nextStarted consumes the started intent and returns its class name.
        assertEquals(local_langage.class.getName(), SplashActivityTest.nextStarted(main));
        assertFalse(HomeFragment.drawerLayout.isDrawerOpen(main.findViewById(R.id.drawer)));
    }
}
