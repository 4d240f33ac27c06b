/*
 * Hosts the home screen. onCreate swaps a HomeFragment into the home_fragment container and sends
 * a broadcast carrying fast_splash_close=true. It then shows a non-cancelable ads dialog for two
 * seconds followed by an interstitial, and makes sure an AppOpenManager exists. The shared
 * HomeFragment.isPaused flag is true while this activity is paused or the exit prompt is up, and
 * false on resume or when the user answers No. A back press first closes the start drawer;
 * otherwise it requests an interstitial and shows the exit prompt one second later on the shared
 * handler, which onDestroy clears.
 */
package com.belrador.freevpnmaster.All_ui.All_activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import app.vpn.base.InterstitialConfig;
import app.vpn.base.home.HomeFragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belrador.freevpnmaster.Main_application;
import com.belrador.freevpnmaster.R;
import com.belrador.secure.AppOpenManager;

public final class MainActivity extends BaseActivity {
    /**
     * Static reference to the live instance. onDestroy clears it only if it still points to this
     * object, so destroying an older instance never wipes the reference a newer instance set in
     * its own onCreate.
     */
    public static Activity activityInstance;
    public FragmentTransaction fragmentTransaction;
    public Dialog adsDialog;
    /**
     * All delayed work (the exit prompt and the ads-dialog timer) goes through this one handler,
     * so onDestroy can cancel all of it with a single call.
     */
    public Handler handler = new Handler();
    public static boolean isRunning = false;


    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("vpn_mainact_onbackpres", new Bundle());
        // close the drawer first if it is open
        View drawerView = HomeFragment.drawerLayout.findDrawerWithGravity(Gravity.START);
        // If there is no start drawer, or it is closed, back is treated as an exit request instead
        // of a drawer close.
        if (drawerView == null || !HomeFragment.drawerLayout.isDrawerOpen(drawerView)) {
            InterstitialConfig.showInterstitial(MainActivity.this);
            // The prompt is posted 1000 ms after the interstitial request. It is non-cancelable,
            // so only Yes or No can dismiss it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(MainActivity.this).setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            exitApp(MainActivity.this);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            HomeFragment.isPaused = false;
                        }
                    }).show();
                    // Set right after show() so HomeFragment sees itself paused while the prompt
                    // is visible. Only the No button resets it; Yes finishes the activity instead.
                    HomeFragment.isPaused = true;
                }
            }, 1000);
            return;
        }
        HomeFragment.drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main_activity);

        activityInstance = this;
        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("vpn_mainact", new Bundle());
        Intent intent = new Intent("fast_splash_broadcast");
        intent.putExtra("fast_splash_close", true);
        sendBroadcast(intent);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        this.fragmentTransaction = transaction;
        transaction.replace(R.id.home_fragment, new HomeFragment(), "HomeFragment");
        this.fragmentTransaction.commit();
        getApplicationContext().getSharedPreferences("prefkey", MODE_PRIVATE);
        this.adsDialog = new Dialog(this);
        this.adsDialog.setContentView(R.layout.ads_dialog_layout);
        this.adsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.adsDialog.setCancelable(false);
        // The dialog stays up for 2000 ms, then the posted runnable dismisses it and requests an
        // interstitial. If the activity dies first, onDestroy removes the runnable and dismisses
        // the dialog.
        this.adsDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adsDialog.dismiss();
                InterstitialConfig.showInterstitial(MainActivity.this);
            }
        }, 2000);
        // Clears the shared AppOpenManager showing flag every time this screen is created.
        AppOpenManager.adShowing = false;
        // Guarded by both null checks, so a repeated onCreate does not build a second manager
        // while one is already recorded.
        if (AppOpenManager.instance == null && Main_application.instance != null) {
            new AppOpenManager(Main_application.instance);
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            activeNetworkInfo.isConnected();
        }
        if (Main_application.instance != null && AppOpenManager.instance == null) {
            new AppOpenManager(Main_application.instance);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message on this handler, covering both
        // the exit prompt and the ads-dialog timer.
        handler.removeCallbacksAndMessages(null);
        adsDialog.dismiss();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        HomeFragment.isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeFragment.isPaused = false;
    }

    /**
     * Finishes only this activity; other activities in the task are left as they are.
     */
    public static void exitApp(MainActivity mainActivity) {
        mainActivity.finish();
    }


}
