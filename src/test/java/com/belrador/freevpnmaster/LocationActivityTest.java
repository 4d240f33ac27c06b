package com.belrador.freevpnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrador.freevpnmaster.All_ui.All_activitys.local_langage;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.ads.state.AdStateManager;
import app.vpn.base.InterstitialConfig;
import app.vpn.base.home.HomeFragment;
import app.vpn.core.NativeAdCache;
import app.vpn.core.listener.AdListener;
import app.vpn.core.manager.LocalInfoManager;
import app.vpn.core.ui.image.BorderTransformation;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    HttpServer server;
    MockWebServer mock = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back to build the URL.
        server = ApiServer.start(0);
        LocalInfoManager.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ipinfo";
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        mock.shutdown();
    }

    @Test
    public void showsTheIpInformationFlagAndMap() throws Exception {
        local_langage screen = Robolectric.setupActivity(local_langage.class);
        // The lookup completes off the main thread, so the test waits for the IP text before
        // reading any field.
        Await.until(() -> screen.ipText.getText().length() > 0);
        assertEquals("127.0.0.1 Mountain View United States California 37.3861 -122.0839", Stream.of(screen.ipText, screen.cityText,
                screen.countryText, screen.regionText, screen.latitudeText, screen.longitudeText).map(TextView::getText).collect(Collectors.joining(" ")));
        // The flag's tag holds the lower-case country code, and a drawable must have been set.
        assertEquals("us", screen.flagImage.getTag());
        assertNotNull(screen.flagImage.getDrawable());
        // The map URL takes latitude then longitude from the reply, with zoom 12.
        assertEquals("https://www.google.com/maps/@?api=1&map_action=map&center=37.3861,-122.0839&zoom=12",
                shadowOf(screen.mapWebView).getLastLoadedUrl());
    }

    @Test
    public void refreshShowsTheNewReplyAndHidesWhatItLacks() throws Exception {
        // Replies are served in order: the initial load gets ip, country_code and city; the
        // refresh gets only city.
        mock.enqueue(new MockResponse().setBody("{\"ip\":\"127.0.0.9\",\"country_code\":\"DE\",\"city\":\"Berlin\"}"));
        mock.enqueue(new MockResponse().setBody("{\"city\":\"Paris\"}"));
        LocalInfoManager.url = mock.url("/ipinfo").toString();
        local_langage screen = Robolectric.setupActivity(local_langage.class);
        Await.until(() -> screen.cityText.getText().toString().equals("Berlin"));
        assertEquals(View.VISIBLE, screen.flagImage.getVisibility());
        screen.findViewById(R.id.refresh_act).performClick();
        Await.until(() -> screen.cityText.getText().toString().equals("Paris"));
        // Fields missing from the newer reply become INVISIBLE rather than keeping old values, and
        // the flag hides once country_code is absent.
        assertEquals(View.INVISIBLE, screen.ipText.getVisibility());
        assertEquals(View.INVISIBLE, screen.flagImage.getVisibility());
    }

    /**
     * Native graphics mode makes clipping and drawing really change pixels, which the checks below
     * read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFlagBorderRoundsOnlyTheCornersItsBitsName() {
        Bitmap flag = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        flag.eraseColor(Color.BLUE);
        // corners = 1 rounds only the top left, with radius 8 dp, margin 0 and a 1 dp red border.
        Bitmap topLeftRounded = new BorderTransformation(RuntimeEnvironment.getApplication(), 8, 0, 1, Color.RED, 1).transform(flag);
        // Pixel (0,0) lies outside the rounded corner and stays transparent, the three square
        // corners are covered, and the centre is untouched source blue.
        assertEquals(0, Color.alpha(topLeftRounded.getPixel(0, 0)));
        assertNotEquals(0, Color.alpha(topLeftRounded.getPixel(39, 0)));
        assertNotEquals(0, Color.alpha(topLeftRounded.getPixel(39, 39)));
        assertNotEquals(0, Color.alpha(topLeftRounded.getPixel(0, 39)));
        assertEquals(Color.BLUE, topLeftRounded.getPixel(20, 20));
    }

    @Test
    public void theBackButtonAndSystemBackLeave() {
        local_langage screen = Robolectric.setupActivity(local_langage.class);
        screen.findViewById(R.id.ll_back).performClick();
        assertTrue(screen.isFinishing());
        screen = Robolectric.setupActivity(local_langage.class);
        HomeFragment.isPaused = true;
        // The counter persists across tests, so the expected value is taken relative to what it
        // holds now.
        int shown = InterstitialConfig.counter;
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertFalse(HomeFragment.isPaused);
        // System back finishes the screen, clears HomeFragment.isPaused and counts one more
        // interstitial.
        assertEquals(shown + 1, InterstitialConfig.counter);
    }

    @Test
    public void theBannerLoadsAndTheAdListenersHearIt() {
        List<AdListener.AdState> heard = new ArrayList<>();
        AdListener listener = (state, type, category) -> heard.add(state);
        // Registered before setup so the load during creation is heard, and removed right after so
        // later tests are unaffected; exactly one LOADED event is expected.
        AdStateManager.register(listener);
        local_langage screen = Robolectric.setupActivity(local_langage.class);
        AdStateManager.unregister(listener);
        assertTrue(((LinearLayout) screen.findViewById(R.id.ll_banner)).getChildAt(0) instanceof AdView);
        assertEquals(List.of(AdListener.AdState.LOADED), heard);
    }

    @Test
    public void destroyDropsTheFirstCachedNativeAdOfTheCurrentAdId() {
        // The current ad id is read from the ad_config_local store.
        MMKV.mmkvWithID("ad_config_local").values.put("ad_id", "native-1");
        UnifiedNativeAd first = new UnifiedNativeAd() {};
        UnifiedNativeAd second = new UnifiedNativeAd() {};
        NativeAdCache.ads.put("native-1", new ArrayList<>(List.of(first, second)));
        local_langage screen = Robolectric.buildActivity(local_langage.class).setup().destroy().get();
        // One destroy removes only the first cached ad under the current id and unregisters the
        // screen's ad listener.
        assertEquals(List.of(second), NativeAdCache.ads.get("native-1"));
        assertFalse(AdStateManager.listeners.contains(screen.adListener));
        Robolectric.buildActivity(local_langage.class).setup().destroy();
        // Destroying again empties the list, and the key itself is removed rather than kept with
        // an empty list.
        assertFalse(NativeAdCache.ads.containsKey("native-1"));
        NativeAdCache.ads.put("native-2", new ArrayList<>(List.of(first)));
        Robolectric.buildActivity(local_langage.class).setup().destroy();
        // A list under another id is left alone; remove both checks it and cleans up.
        assertEquals(List.of(first), NativeAdCache.ads.remove("native-2"));
        MMKV.mmkvWithID("ad_config_local").values.clear();
    }
}
