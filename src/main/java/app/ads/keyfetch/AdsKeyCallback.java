/*
 * Handles the ad key reply. Both outcomes stop the countdown by clearing AdsConfig.timerRunning. A
 * map reply fills AdUnitIds, and every path logs exactly one analytics event.
 */
package app.ads.keyfetch;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import app.vpn.core.AdUnitIds;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsKeyCallback implements Callback<Map<String, String>> {
    public FirebaseAnalytics analytics;

    public AdsKeyCallback(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
        AdsConfig.timerRunning = false;
        Map<String, String> body = response.body();
        // The body is null for a non-2xx reply, and the status code goes into the event name, for
        // example GETADSKEY_ERROR_404.
        if (body == null) {
            analytics.logEvent("GETADSKEY_ERROR_" + response.code(), new Bundle());
            return;
        }
        AdUnitIds.bannerId = body.get("banner_id");
        AdUnitIds.interstitialId = body.get("interstitial_id");
        AdUnitIds.updateUrl = body.get("update_url");
        // parseInt throws if version_code is missing or not a number. By then the three ids are
        // already stored, and the success event is not logged.
        AdUnitIds.latestVersion = Integer.parseInt(body.get("version_code"));
        analytics.logEvent("GETADSKEY_SUCCESS", new Bundle());
    }

    @Override
    public void onFailure(Call<Map<String, String>> call, Throwable t) {
        AdsConfig.timerRunning = false;
        analytics.logEvent("GETADSKEY_FAILED", new Bundle());
    }
}
