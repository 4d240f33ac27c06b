/*
 * Decides where the splash screen goes next. It compares the installed version code with
 * AdUnitIds.latestVersion, then either shows the update dialog or opens the start screen.
 */
package app.vpn.core.ui.activity;

import android.content.pm.PackageManager;

import com.belrador.freevpnmaster.All_ui.All_activitys.SplashActivity;

import app.vpn.core.AdUnitIds;

public class SplashRunnable implements Runnable {
    public SplashActivity activity;

    public SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the lookup fails, versionCode stays 0, so any positive latestVersion asks for an
        // update. Before the key reply arrives, latestVersion is 0 and the start screen opens.
        if (AdUnitIds.latestVersion > versionCode) {
            SplashActivity.showUpdateDialog(activity);
        } else {
            SplashActivity.openStartScreen(activity);
        }
    }
}
