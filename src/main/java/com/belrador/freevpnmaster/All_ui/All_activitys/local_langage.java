/*
 * Shows the device's network location details. onCreate sets up the process-wide AdManager and
 * LocalInfoManager, adds a JavaScript-enabled WebView for the map and wires the click handlers. It
 * then calls loadLocalInfo, requests an interstitial and loads a medium-rectangle banner.
 * loadLocalInfo runs a LocalInfoTask on TaskExecutor's executor and fills the IP, flag, place
 * names, coordinates and map from the Local_data handed to the listener. onDestroy unregisters the
 * ad listener, destroys the WebView and banner, and drops one cached native ad.
 */
package com.belrador.freevpnmaster.All_ui.All_activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belrador.freevpnmaster.R;
import com.belrador.freevpnmaster.dao.Local_data;
import com.tencent.mmkv.MMKV;

import app.vpn.base.InterstitialConfig;
import app.vpn.base.home.HomeFragment;
import app.vpn.core.AdUnitIds;
import app.vpn.core.NativeAdCache;
import app.ads.state.AdStateManager;
import app.vpn.core.listener.AdListener;
import app.vpn.core.listener.LocalInfoListener;
import app.vpn.core.manager.AdManager;
import app.vpn.core.manager.LocalInfoManager;
import app.vpn.core.manager.LocalInfoTask;
import app.core.support.TaskExecutor;
import app.vpn.core.ui.activity.BackClickListener;
import app.vpn.core.ui.activity.BannerAdListener;
import app.vpn.core.ui.activity.MapClickListener;
import app.vpn.core.ui.activity.MapTouchListener;
import app.vpn.core.ui.activity.RefreshClickListener;
import app.vpn.core.ui.activity.WebViewClickListener;
import app.vpn.core.ui.activity.WebViewTouchListener;
import app.vpn.core.ui.image.BorderTransformation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class local_langage extends BaseActivity {
    public LinearLayout backButton;
    public ImageView refreshButton;
    public TextView ipText;
    public ImageView flagImage;
    public TextView cityText;
    public TextView countryText;
    public TextView regionText;
    public TextView latitudeText;
    public TextView longitudeText;
    public WebView mapWebView;
    public AdView adView;
    public LocalInfoManager locationManager;

    /**
     * Registered with AdStateManager in onCreate and unregistered in onDestroy; the same object
     * must be used for both so the unregister matches.
     */
    public AdListener adListener = new AdListener() {
        @Override
        public void onAdStateChanged(AdListener.AdState adState, AdManager.AdType adType, AdManager.AdCategory adCategory) {
            if (adState == AdListener.AdState.LOADED) {
                AdManager.AdType localType = AdManager.AdType.LOCALAD;
            }
        }
    };
    /**
     * One %s slot, filled with "latitude,longitude". For example, 12.5 and 45.2 give
     * center=12.5,45.2 at zoom 12.
     */
    public String mapUrlFormat = "https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12";


    /**
     * Reruns the whole location query and view update, the same work onCreate starts.
     */
    public void onRefreshClicked(View view) {
        loadLocalInfo();
    }


    public void onBackClicked(View view) {
        finish();
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity first. The home screen is then marked unpaused and an
        // interstitial is requested with this activity.
        super.onBackPressed();
        HomeFragment.isPaused = false;
        InterstitialConfig.showInterstitial(this);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.location_acts);
        AdStateManager.register(this.adListener);
        AdManager.Companion adManagerCompanion = AdManager.Companion;
        // Double-checked creation on the companion's lock, so concurrent callers end up sharing
        // one AdManager.
        if (AdManager.instance == null) {
            synchronized (adManagerCompanion) {
                if (AdManager.instance == null) {
                    AdManager.instance = new AdManager(this, null);
                }
            }
        }
        // Same pattern, read through a local. The result is a process-wide manager that keeps the
        // context of whichever activity created it first, and loadLocalInfo later uses that
        // context.
        LocalInfoManager.Companion managerCompanion = LocalInfoManager.Companion;
        LocalInfoManager manager = LocalInfoManager.instance;
        if (manager == null) {
            synchronized (managerCompanion) {
                manager = LocalInfoManager.instance;
                if (manager == null) {
                    manager = new LocalInfoManager(this, null);
                    LocalInfoManager.instance = manager;
                }
            }
        }
        this.locationManager = manager;
        this.backButton = findViewById(R.id.ll_back);
        this.refreshButton = findViewById(R.id.refresh_act);
        this.ipText = findViewById(R.id.ip_address);
        this.flagImage = findViewById(R.id.flag_image);
        this.cityText = findViewById(R.id.city_txt);
        this.countryText = findViewById(R.id.tv_country);
        this.regionText = findViewById(R.id.tv_region);
        this.latitudeText = findViewById(R.id.tv_latitude);
        this.longitudeText = findViewById(R.id.tv_longitude);
        LinearLayout linearLayout = findViewById(R.id.map_lin);
        // The WebView is built in code and added to map_lin with MATCH_PARENT on both sides, so it
        // fills that container.
        this.mapWebView = new WebView(this);
        this.mapWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = this.mapWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        linearLayout.addView(this.mapWebView);
        // The map container and WebView share stateless listener instances, while refresh, back
        // and banner listeners each take this activity.
        linearLayout.setOnClickListener(MapClickListener.INSTANCE);
        linearLayout.setOnTouchListener(MapTouchListener.INSTANCE);
        this.mapWebView.setOnClickListener(WebViewClickListener.INSTANCE);
        this.mapWebView.setOnTouchListener(WebViewTouchListener.INSTANCE);
        this.refreshButton.setOnClickListener(new RefreshClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
        // Starts the first query before the interstitial and banner are set up; the views fill in
        // when the task calls the listener.
        loadLocalInfo();
        MMKV.mmkvWithID("vpn_settings").decodeBool("ad_can_show", true);
        // Marks the home screen paused while this screen is on top; onBackPressed clears it again.
        HomeFragment.isPaused = true;
        FirebaseAnalytics.getInstance(this).logEvent("vpn_locationact", new Bundle());
        InterstitialConfig.showInterstitial(this);
        LinearLayout linearLayout2 = findViewById(R.id.ll_banner);
        adView = new AdView(this);
        // The unit id and size are both set before loadAd, which AdView requires.
        adView.setAdUnitId(AdUnitIds.bannerId);
        linearLayout2.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.loadAd(adRequest);
        adView.setAdListener(new BannerAdListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AdStateManager.unregister(this.adListener);
        // Both views are assigned in onCreate, so they are non-null here whenever onCreate
        // completed.
        mapWebView.destroy();
        adView.destroy();
        // drop the first cached native ad for the current ad id
        String adId = MMKV.mmkvWithID("ad_config_local").decodeString("ad_id");
        // NativeAdCache.ads maps an ad id to a list. With two cached ads for the stored ad_id one
        // remains; with one, the list empties and its key is removed so no empty list stays
        // behind.
        ArrayList<UnifiedNativeAd> arrayList = NativeAdCache.ads.get(adId);
        if (arrayList != null && arrayList.size() != 0) {
            arrayList.remove(0);
            if (arrayList.isEmpty()) {
                NativeAdCache.ads.remove(adId);
            }
        }
    }

    public final void loadLocalInfo() {
        LocalInfoManager manager = this.locationManager;
        LocalInfoListener listener = new LocalInfoListener() {
            @Override
            public void onLocalInfoLoaded(Local_data local_data) {
                // Each field is checked on its own. A null IP hides the view with INVISIBLE, so
                // the layout keeps its space.
                if (local_data.getLocalInfoFromMain().getIp() != null) {
                    ipText.setText(local_data.getLocalInfoFromMain().getIp());
                    ipText.setVisibility(View.VISIBLE);
                } else {
                    ipText.setVisibility(View.INVISIBLE);
                }
                if (local_data.getLocalInfoFromMain().getCountry_code() != null) {
                    ImageView imageView = flagImage;
                    local_langage activity = local_langage.this;

                    // The lower-cased code is also stored as the view's tag, and an equal tag
                    // skips reloading. For example, a second refresh that returns "de" leaves the
                    // image untouched.
                    String countryCode = local_data.getLocalInfoFromMain().getCountry_code().toLowerCase();
                    if (countryCode != null) {
                        if (imageView.getTag() == null || !((String) imageView.getTag()).equals(countryCode)) {
                            imageView.setTag(countryCode);
                            if (countryCode.contains("http")) {
                                Glide.with(activity)
                                        .load(countryCode)
                                        .error(R.drawable.ic_logo_app)
                                        .transform(new BorderTransformation(activity, 8, 0, 1, activity.getResources().getColor(R.color.gnt_gray), 15))
                                        .into(imageView);
                            } else {

                                String countryCode2 = countryCode.toLowerCase();
                                Bitmap bitmap = null;
                                // try-with-resources closes the asset stream. A missing asset
                                // throws IOException, leaves bitmap null, and the app logo is
                                // shown instead.
                                try (InputStream flag = activity.getAssets().open("flags/" + countryCode2 + "@3x.png")) {
                                    bitmap = BitmapFactory.decodeStream(flag);
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                                if (bitmap != null) {
                                    Glide.with(activity)
                                            .load(bitmap)
                                            .error(R.drawable.ic_logo_app)
                                            .transform(new BorderTransformation(activity, 8, 0, 1, activity.getResources().getColor(R.color.gnt_gray), 15))
                                            .into(imageView);
                                } else {
                                    imageView.setImageResource(R.drawable.ic_logo_app);
                                }
                            }
                        }
                    }
                    flagImage.setVisibility(View.VISIBLE);
                } else {
                    flagImage.setVisibility(View.INVISIBLE);
                }
                // TextView shows a null value as empty text, so missing place fields simply clear
                // these views.
                cityText.setText(local_data.getLocalInfoFromMain().getCity());
                countryText.setText(local_data.getLocalInfoFromMain().getCountry());
                regionText.setText(local_data.getLocalInfoFromMain().getRegion());
                latitudeText.setText(local_data.getLocalInfoFromMain().getLatitude());
                longitudeText.setText(local_data.getLocalInfoFromMain().getLongitude());
                WebView webView = mapWebView;
                if (webView != null) {
                    // Latitude and longitude are joined with a comma into the single %s of
                    // mapUrlFormat.
                    webView.loadUrl(String.format(mapUrlFormat, local_data.getLocalInfoFromMain().getLatitude() + "," + local_data.getLocalInfoFromMain().getLongitude()));
                }
            }
        };
        // The executor is set up with the manager's stored context, not this activity's, and only
        // when TaskExecutor has no instance yet.
        Context context = manager.context;
        if (TaskExecutor.instance == null) {
            TaskExecutor.instance = new TaskExecutor(context);
        }
        LocalInfoTask task = new LocalInfoTask(manager, listener);
        TaskExecutor.executor.execute(task);
    }

    public static boolean onWebViewTouch() {
        return true;
    }

    public static void onMapLayoutClick() {}

    public static boolean onMapLayoutTouch() {
        return true;
    }

    public static void onWebViewClick() {}


}
