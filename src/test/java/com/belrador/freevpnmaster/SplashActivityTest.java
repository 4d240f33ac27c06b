package com.belrador.freevpnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belrador.freevpnmaster.All_ui.All_activitys.MainActivity;
import com.belrador.freevpnmaster.All_ui.All_activitys.SplashActivity;
import com.belrador.secure.start_screen;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ads.keyfetch.AdsConfig;
import app.main.core.net.config.ApiConfig;
import app.main.core.prefs.Prefs;
import app.sync.FeedbackSender;
import app.sync.StartupTask;
import app.sync.UpdateChecker;
import app.sync.VipStatusQuery;
import app.vpn.core.AdUnitIds;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    HttpServer server;
    MockWebServer mock = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        AdsConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/firebase/api/";
        // Reset so a version left by an earlier test does not carry over.
        AdUnitIds.latestVersion = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        mock.shutdown();
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // reported once; null means none was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static SplashActivity startSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The key request runs off the main thread; waiting here means later checks see its
        // result.
        Await.until(() -> !AdsConfig.timerRunning);
        return splash;
    }

    @Test
    public void theAppStartsItsBackgroundTasks() throws Exception {
        Main_application app = (Main_application) RuntimeEnvironment.getApplication();
        assertSame(app, Main_application.instance);
        // Tasks from the automatic onCreate may still be running; waiting until their flags clear
        // keeps the second onCreate's tasks from being skipped.
        Await.until(() -> !StartupTask.doing && !UpdateChecker.doing && !VipStatusQuery.doing && !FeedbackSender.doing);
        // Broadcasts and preferences from the first run are cleared so only the second run's
        // results count.
        shadowOf(app).clearBroadcastIntents();
        Prefs.getPreferences(app, null).edit().clear().commit();
        ApiConfig.hosts = new String[]{"http://127.0.0.1:" + server.getAddress().getPort() + "/"};
        app.onCreate();
        // Codes are gathered into a set, so order and repeats do not matter; intents without a
        // code map to 0 and are ignored.
        Await.until(() -> shadowOf(app).getBroadcastIntents().stream().map(intent -> intent.getIntExtra("code", 0))
                .collect(Collectors.toSet()).containsAll(List.of(100, 101, 103, 105)));
    }

    @Test
    public void theSplashStoresTheAdsKeyThenOpensTheStartScreenWhichHandsOverToMain() throws Exception {
        SplashActivity splash = startSplash();
        assertTrue(AdUnitIds.bannerId.startsWith("banner-") && AdUnitIds.interstitialId.startsWith("interstitial-"));
        assertTrue(AdUnitIds.updateUrl.endsWith("id=com.belrador.freevpnmaster"));
        // The hand-off happens at 7000 ms: nothing at 6900, start_screen 100 ms later.
        idleFor(6900);
        assertNull(nextStarted(splash));
        idleFor(100);
        Intent start = shadowOf(splash).getNextStartedActivity();
        assertEquals(start_screen.class.getName(), start.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // start_screen is built from the very intent the splash sent, then must forward to
        // MainActivity and finish.
        start_screen screen = Robolectric.buildActivity(start_screen.class, start).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogWhoseTapsOpenTheUpdateUrl() throws Exception {
        // A reply with version_code 2 and an update_url, against the latestVersion of 0 set in
        // setUp.
        mock.enqueue(new MockResponse().setBody("{\"update_url\":\"https://example.com/app\",\"version_code\":2}"));
        AdsConfig.baseUrl = mock.url("/firebase/api/").toString();
        SplashActivity splash = startSplash();
        // The request has already arrived because startSplash waited for it.
        RecordedRequest request = mock.takeRequest();
        assertEquals("/firebase/api/adskey", request.getPath());
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        // The key request has a JSON content type and a body carrying only the package name.
        assertEquals("{\"package_name\":\"com.belrador.freevpnmaster\"}", request.getBody().readUtf8());
        idleFor(7000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Both the dialog's root layout and its update button open update_url through an
        // ACTION_VIEW intent.
        for (int id : new int[]{R.id.lytDialog, R.id.btnUpdateApp}) {
            dialog.findViewById(id).performClick();
            Intent view = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.com/app", view.getDataString());
        }
        // Neither tap closes the dialog or finishes the splash.
        assertFalse(dialog.isShowing() || splash.isFinishing());
    }

    @Test
    public void theSplashMovesOnWhenTheAdsKeyApiRefusesOrIsDown() throws Exception {
        // A 500 reply first, then a port where nothing listens; only the first URL reaches the
        // mock, so one queued reply suffices.
        mock.enqueue(new MockResponse().setResponseCode(500));
        for (String url : new String[]{mock.url("/firebase/api/").toString(), "http://127.0.0.1:1/firebase/api/"}) {
            AdsConfig.baseUrl = url;
            SplashActivity splash = startSplash();
            idleFor(7000);
            // In both cases the splash still moves on at 7000 ms.
            assertEquals(start_screen.class.getName(), nextStarted(splash));
        }
    }

    @Test
    public void aTapOnTheLogoOpensTheStartScreenAtOnceWithAutoConnect() {
        // Turns on the auto-connect setting that the splash copies into its intent.
        MMKV.mmkvWithID("vpn_settings").values.put("allow_auto_connect", true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // A tap skips the wait: the splash finishes at once.
        splash.findViewById(R.id.startapp).performClick();
        // Cleared before the assertions so the setting does not leak into other tests even if one
        // fails.
        MMKV.mmkvWithID("vpn_settings").values.clear();
        assertTrue(splash.isFinishing());
        Intent start = shadowOf(splash).getNextStartedActivity();
        assertTrue(start.getBooleanExtra("auto_connect", false));
        start_screen screen = Robolectric.buildActivity(start_screen.class, start).setup().get();
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("auto_connect", false));
    }

    @Test
    public void pauseHoldsTheSplashResumeMovesOnTwoSecondsLaterAndBackLeaves() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause();
        // While paused, even 10 s of looper time starts nothing.
        idleFor(10000);
        assertNull(nextStarted(controller.get()));
        controller.resume();
        // After resume the hand-off takes exactly 2000 ms: nothing at 1999, start_screen at 2000.
        idleFor(1999);
        assertNull(nextStarted(controller.get()));
        idleFor(1);
        assertEquals(start_screen.class.getName(), nextStarted(controller.get()));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Back on the splash finishes it.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }
}
