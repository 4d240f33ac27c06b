/*
 * Shows the launch screen and, in onCreate, starts fetching ad configuration. It resets the
 * interstitial counter, stores the screen height in two static fields, creates SplashOpenAds once
 * per process and starts the AdsConfig countdown task. It then builds an HTTP client and a
 * Retrofit AdsKeyApi, and posts the app's package name as JSON, with AdsKeyCallback handling the
 * reply. SplashRunnable is scheduled 7000 ms out; onPause removes it and onResume reposts it with
 * only 2000 ms, so leaving and returning shortens the wait. A start button skips the wait and
 * opens start_screen, passing auto_connect when the stored setting is true.
 */
package com.belrador.freevpnmaster.All_ui.All_activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belrador.freevpnmaster.Main_application;
import com.belrador.freevpnmaster.R;
import com.belrador.freevpnmaster.SplashOpenAds;
import com.belrador.secure.start_screen;
import com.tencent.mmkv.MMKV;

import app.vpn.base.InterstitialConfig;
import app.vpn.base.util.Checks;
import app.vpn.core.AdUnitIds;
import app.ads.keyfetch.AdsConfig;
import app.ads.keyfetch.AdsKeyApi;
import app.ads.keyfetch.AdsKeyCallback;
import app.ads.keyfetch.CountdownTask;
import app.core.support.VpnStatus;
import app.vpn.core.ui.activity.SplashRunnable;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplashActivity extends BaseActivity {
    public static boolean isAdShown;
    public static int screenHeight;
    public Dialog updateDialog;
    /**
     * Static flag, set only when onPause actually removed a pending splash runnable; that is the
     * exact condition onResume checks before reposting it.
     */
    public static boolean isPaused;
    public Handler handler;
    public Runnable splashRunnable;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.splash_acvtivity);
        InterstitialConfig.counter = 0;
        FirebaseAnalytics.getInstance(SplashActivity.this).logEvent("vpn_splashact", new Bundle());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The same height is measured twice: once for this class's static field and once for
        // VpnStatus.
        screenHeight = displayMetrics.heightPixels;
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
        VpnStatus.screenHeight = displayMetrics2.heightPixels;
        findViewById(R.id.startapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() is called before startActivity, and the intent is still delivered. The
                // pending SplashRunnable is also removed, because the onPause that follows finish
                // sees non-null handler and runnable.
                finish();
                // Defaults to false when the vpn_settings store has no allow_auto_connect key, so
                // the extra is added only when the stored value is true.
                boolean autoConnect = MMKV.mmkvWithID("vpn_settings").decodeBool("allow_auto_connect", false);
                Intent intent = new Intent(SplashActivity.this, start_screen.class);
                if (autoConnect) {
                    intent.putExtra("auto_connect", true);
                }
                SplashActivity.this.startActivity(intent);
            }
        });


        // The static flag makes this block run at most once per process, even if the splash is
        // recreated. SplashOpenAds is only constructed when no instance exists yet.
        if (!AdUnitIds.openAdsInitialized) {
            AdUnitIds.openAdsInitialized = true;
            if (SplashOpenAds.instance == null) {
                new SplashOpenAds(Main_application.instance);
            }
        }

        // These AdsConfig fields are static and shared; timerRunning and analytics are set before
        // the countdown task is posted to the timer handler.
        AdsConfig.timerRunning = true;
        AdsConfig.analytics = FirebaseAnalytics.getInstance(this);
        FirebaseAnalytics firebaseAnalytics = AdsConfig.analytics;
        Bundle bundle2 = new Bundle();
        firebaseAnalytics.logEvent("GETADSKEY_LOADDATA", bundle2);
        AdsConfig.timerTask = new CountdownTask();
        AdsConfig.timerHandler.post(AdsConfig.timerTask);
        System.currentTimeMillis();

        // HTTP client with 5 minute timeouts
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Each of the three timeouts goes through the same checks. 5 minutes converts to 300000
        // ms, which is nonzero and below Integer.MAX_VALUE, so none of these exceptions fires with
        // the constant values.
        TimeUnit connectUnit = TimeUnit.MINUTES;
        if (connectUnit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        long connectMillis = connectUnit.toMillis(5L);
        if (connectMillis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        if (connectMillis == 0L) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        clientBuilder.connectTimeout(connectMillis, TimeUnit.MILLISECONDS);
        TimeUnit writeUnit = TimeUnit.MINUTES;
        if (writeUnit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        long writeMillis = writeUnit.toMillis(5L);
        if (writeMillis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        if (writeMillis == 0L) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        clientBuilder.writeTimeout(writeMillis, TimeUnit.MILLISECONDS);
        TimeUnit readUnit = TimeUnit.MINUTES;
        if (readUnit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        long readMillis = readUnit.toMillis(5L);
        if (readMillis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        if (readMillis == 0L) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        clientBuilder.readTimeout(readMillis, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();

        // Retrofit service for the ads key API
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // AdsConfig.baseUrl must be non-null and parse as an http or https URL, or onCreate
        // throws.
        Checks.checkNotNull(AdsConfig.baseUrl, "baseUrl == null");
        HttpUrl baseUrl = HttpUrl.parse(AdsConfig.baseUrl);
        if (baseUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + AdsConfig.baseUrl);
        }
        Checks.checkNotNull(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.pathSegments();
        // The last path segment is empty only when the URL ends in a slash. For example, a base
        // ending in /api gives segments [api] and throws, while /api/ gives [api, ""] and passes.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        retrofitBuilder.baseUrl(baseUrl);
        Gson gson = new Gson();
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        Checks.checkNotNull(converterFactory, "factory == null");
        retrofitBuilder.addConverterFactory(converterFactory);
        Checks.checkNotNull(client, "client == null");
        Checks.checkNotNull(client, "factory == null");
        retrofitBuilder.client(client);
        Retrofit retrofit = retrofitBuilder.build();
        // Retrofit only builds proxies for plain interfaces, so AdsKeyApi must be an interface
        // that extends nothing.
        if (!AdsKeyApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (AdsKeyApi.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        AdsConfig.apiService = retrofit.create(AdsKeyApi.class);
        // Static reference to this activity; the package name just below is read back through it.
        AdsConfig.activity = this;
        JSONObject json = new JSONObject();
        try {
            json.put("package_name", AdsConfig.activity.getPackageName());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // JSON request body, utf-8 unless the media type names a charset
        MediaType mediaType = MediaType.parse("application/json");
        String body = json.toString();
        Charset bodyCharset = StandardCharsets.UTF_8;
        // application/json carries no charset parameter. So the body is encoded as UTF-8 and the
        // media type becomes application/json; charset=utf-8.
        if (mediaType != null) {
            Charset charset = mediaType.charset();
            if (charset == null) {
                bodyCharset = StandardCharsets.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            } else {
                bodyCharset = charset;
            }
        }
        byte[] bytes = body.getBytes(bodyCharset);
        int length = bytes.length;
        // Offset 0 with the array's own length always satisfies this check.
        Util.checkOffsetAndCount(bytes.length, 0, length);
        RequestBody requestBody = RequestBody.create(mediaType, bytes, 0, length);
        // The request is enqueued asynchronously with this activity passed to the callback;
        // nothing here waits for the reply before the splash runnable is scheduled.
        AdsConfig.apiService.fetchAdsKey(requestBody).enqueue(new AdsKeyCallback(this));
        handler = new Handler();
        splashRunnable = new SplashRunnable(this);
        // After 7000 ms SplashRunnable runs with this activity, unless onPause has removed it
        // first.
        handler.postDelayed(splashRunnable, 7000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the pending splash runnable is removed; the ads-key request and the countdown task
        // keep going.
        if (handler != null && splashRunnable != null) {
            isPaused = true;
            handler.removeCallbacks(splashRunnable);
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        Main_application.isSplashActive = true;
        // Reposts with 2000 ms rather than the full 7000. Clearing the flag means a later resume
        // without an intervening pause does not post it again.
        if (isPaused && handler != null && splashRunnable != null) {
            handler.postDelayed(splashRunnable, 2000);
            isPaused = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The dialog is non-cancelable. Both the lytDialog view and the btnUpdateApp button dismiss it
     * and open the update link.
     */
    public static void showUpdateDialog(SplashActivity activity) {
        activity.updateDialog = new Dialog(activity);
        activity.updateDialog.setContentView(R.layout.dialog_common);
        activity.updateDialog.getWindow().setGravity(Gravity.CENTER);
        activity.updateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.updateDialog.setCancelable(false);
        activity.updateDialog.show();
        activity.updateDialog.findViewById(R.id.lytDialog).setOnClickListener(view -> {
            activity.updateDialog.dismiss();
            activity.openUpdateLink();
        });
        activity.updateDialog.findViewById(R.id.btnUpdateApp).setOnClickListener(view -> {
            activity.updateDialog.dismiss();
            activity.openUpdateLink();
        });
    }


    /**
     * Marks SplashOpenAds as opened from the splash before starting start_screen, then finishes so
     * back does not return here.
     */
    public static void openStartScreen(SplashActivity activity) {
        SplashOpenAds.openedFromSplash = true;
        activity.startActivity(new Intent(activity, start_screen.class));
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // isSplashActive is set true in both onStart and onResume; no method of this class sets it
        // back.
        Main_application.isSplashActive = true;
    }


    /**
     * Opens AdUnitIds.updateUrl with ACTION_VIEW. If that throws, for example because no activity
     * handles the intent, it retries with a main-selector intent for the browser category carrying
     * the same URL.
     */
    public void openUpdateLink() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdUnitIds.updateUrl));
            startActivity(intent);
        } catch (Exception e2) {
            e2.printStackTrace();
            String updateUrl = AdUnitIds.updateUrl;
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            intent.setData(Uri.parse(updateUrl));
            startActivity(intent);
        }

    }
}
