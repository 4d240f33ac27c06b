// Stand-in for the Google Mobile Ads interstitial: a plain placeholder that reports loaded and logs when shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Loads at once without a request, and show only logs instead of displaying an ad.
 */
public class InterstitialAd {
    public String adUnitId;
    public boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "shown " + adUnitId);
    }
}
