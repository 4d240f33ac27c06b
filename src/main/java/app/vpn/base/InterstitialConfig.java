/*
 * Manages one interstitial ad shared through static fields, counting every request for it.
 */
package app.vpn.base;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.vpn.core.AdUnitIds;

public class InterstitialConfig {
    public static int counter;
    public static InterstitialAd interstitialAd;

    /** Shows the loaded interstitial on every second call, then loads the next one. */
    public static void showInterstitial(Activity activity) {
        counter++;
        // The first call always goes ahead because no ad exists yet. After that, only
        // even-numbered calls do, for example calls 2, 4 and 6. A call that goes ahead shows the
        // previous ad if it has finished loading, then replaces it with a fresh load using the
        // current interstitial unit id.
        if (interstitialAd != null && counter % 2 != 0) {
            return;
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AdUnitIds.interstitialId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
