package com.belrador.freevpnmaster.All_ui.All_activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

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

import d.d.e.h_2;

import i.a0;
import i.r;
import i.v;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import l.f_2;
import l.k_2;
import l.s;
import l.t;
import l.u;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplashActivity extends BaseActivity {
    public static boolean isAdShown;
    public static int screenHeight;
    public Dialog updateDialog;
    public static boolean isPaused;
    public Handler handler;
    public Runnable splashRunnable;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.splash_acvtivity);
        InterstitialConfig.counter = 0;
        FirebaseAnalytics.getInstance(SplashActivity.this).a("vpn_splashact", new Bundle());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
        VpnStatus.sdkLevel = displayMetrics2.heightPixels;
        ((ImageView) findViewById(R.id.startapp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                boolean autoConnect = MMKV.e("vpn_settings").a("allow_auto_connect", false);
                Intent intent = new Intent(SplashActivity.this, start_screen.class);
                if (autoConnect) {
                    intent.putExtra("auto_connect", true);
                }
                SplashActivity.this.startActivity(intent);
            }
        });


        if (!AdUnitIds.openAdsInitialized) {
            AdUnitIds.openAdsInitialized = true;
            if (SplashOpenAds.instance == null) {
                new SplashOpenAds(Main_application.instance);
            }
        }

        AdsConfig.timerRunning = true;
        AdsConfig.analytics = FirebaseAnalytics.getInstance(this);
        FirebaseAnalytics firebaseAnalytics = AdsConfig.analytics;
        Bundle bundle2 = new Bundle();
        firebaseAnalytics.a("GETADSKEY_LOADDATA", bundle2);
        AdsConfig.timerTask = new CountdownTask();
        AdsConfig.timerHandler.post(AdsConfig.timerTask);
        System.currentTimeMillis();

        // HTTP client with 5 minute timeouts
        v.b_2 clientBuilder = new v.b_2();
        TimeUnit connectUnit = TimeUnit.MINUTES;
        if (connectUnit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        long connectMillis = connectUnit.toMillis(5L);
        if (connectMillis > 2147483647L) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        if (connectMillis == 0L) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        clientBuilder.u = (int) connectMillis;
        TimeUnit writeUnit = TimeUnit.MINUTES;
        if (writeUnit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        long writeMillis = writeUnit.toMillis(5L);
        if (writeMillis > 2147483647L) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        if (writeMillis == 0L) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        clientBuilder.w = (int) writeMillis;
        TimeUnit readUnit = TimeUnit.MINUTES;
        if (readUnit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        long readMillis = readUnit.toMillis(5L);
        if (readMillis > 2147483647L) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        if (readMillis == 0L) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        clientBuilder.v_2 = (int) readMillis;
        v client = new v(clientBuilder);

        // Retrofit service for the ads key API
        u.a retrofitBuilder = new u.a();
        Checks.checkNotNull("http://203.0.113.10/firebase/api/", "baseUrl == null");
        r.b_2 urlBuilder = new r.b_2();
        r baseUrl;
        if (urlBuilder.d(null, "http://203.0.113.10/firebase/api/") == r.b_2.a.SUCCESS) {
            baseUrl = urlBuilder.a();
        } else {
            baseUrl = null;
        }
        if (baseUrl == null) {
            throw new IllegalArgumentException("Illegal URL: " + "http://203.0.113.10/firebase/api/");
        }
        Checks.checkNotNull(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.f;
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        t urlHolder = new t(retrofitBuilder, baseUrl);
        Checks.checkNotNull(urlHolder, "baseUrl == null");
        retrofitBuilder.b = urlHolder;
        h_2 gson = new h_2();
        l.w.a.a converterFactory = new l.w.a.a(gson);
        List<f_2.a> converterFactories = retrofitBuilder.c;
        Checks.checkNotNull(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        Checks.checkNotNull(client, "client == null");
        Checks.checkNotNull(client, "factory == null");
        retrofitBuilder.a = client;
        if (retrofitBuilder.b == null) {
            throw new IllegalStateException("Base URL required.");
        }
        ArrayList callAdapterFactories = new ArrayList<>(retrofitBuilder.d);
        callAdapterFactories.add(k_2.a.a(null));
        ArrayList converters = new ArrayList<>(retrofitBuilder.c);
        u retrofit = new u(client, retrofitBuilder.b, converters, callAdapterFactories, null, false);
        if (!AdsKeyApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (AdsKeyApi.class.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
        if (retrofit.f) {
            k_2 platform = k_2.a;
            for (Method method : AdsKeyApi.class.getDeclaredMethods()) {
                if (!platform.c(method)) {
                    retrofit.b(method);
                }
            }
        }
        AdsConfig.apiService = (AdsKeyApi) Proxy.newProxyInstance(AdsKeyApi.class.getClassLoader(), new Class[]{AdsKeyApi.class},
                new s(retrofit, AdsKeyApi.class));
        AdsConfig.activity = this;
        JSONObject json = new JSONObject();
        try {
            json.put("package_name", AdsConfig.activity.getPackageName());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // JSON request body, utf-8 unless the media type names a charset
        Charset charset = null;
        i.t mediaType = i.t.a("application/json");
        String body = json.toString();
        Charset bodyCharset = i.h0.h_2.c;
        if (mediaType != null) {
            String charsetName = mediaType.c;
            if (charsetName != null) {
                charset = Charset.forName(charsetName);
            }
            if (charset == null) {
                bodyCharset = i.h0.h_2.c;
                mediaType = i.t.a(mediaType + "; charset=utf-8");
            } else {
                bodyCharset = charset;
            }
        }
        byte[] bytes = body.getBytes(bodyCharset);
        int length = bytes.length;
        i.h0.h_2.a(bytes.length, 0, length);
        a0 requestBody = new a0(mediaType, length, bytes, 0);
        AdsConfig.apiService.fetchAdsKey(requestBody).e0(new AdsKeyCallback(this));
        handler = new Handler();
        splashRunnable = new SplashRunnable(this);
        handler.postDelayed(splashRunnable, 7000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null && splashRunnable != null) {
            isPaused = true;
            handler.removeCallbacks(splashRunnable);
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        Main_application.isSplashActive = true;
        if (isPaused && handler != null && splashRunnable != null) {
            handler.postDelayed(splashRunnable, 2000);
            isPaused = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public static void showUpdateDialog(SplashActivity activity) {
        activity.updateDialog = new Dialog(activity);
        activity.updateDialog.setContentView(R.layout.dialog_common);
        activity.updateDialog.getWindow().setGravity(17);
        activity.updateDialog.getWindow().setLayout(-1, -2);
        activity.updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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


    public static void openStartScreen(SplashActivity activity) {
        SplashOpenAds.openedFromSplash = true;
        activity.startActivity(new Intent(activity, start_screen.class));
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        q.a();
    }

    @Override
    public void onStart() {
        super.onStart();
        Main_application.isSplashActive = true;
    }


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
