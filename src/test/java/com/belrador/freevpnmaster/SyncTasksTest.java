/*
 * Robolectric tests for the background sync tasks: StartupTask's registration, server group fetch,
 * pings and retry of pending requests, then UpdateChecker, VipStatusQuery, InviteTask and
 * FeedbackSender, and the rule that a running task is not started twice. Tasks are called through
 * run() on the test thread, so each finishes before its assertions. A plain Application replaces
 * Main_application, so no onCreate starts tasks here, yet setUp still waits on the static doing
 * flags in case threads from other test classes are running. Results are read from broadcasts
 * keyed by code, from preferences and from files under AppUtils.getFilePath.
 */
package com.belrador.freevpnmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belrador.secure.utils.net.HttpClients;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.main.core.net.config.ApiConfig;
import app.main.core.net.model.ServerGroup;
import app.main.core.prefs.Prefs;
import app.main.core.server.ServerCache;
import app.main.core.util.AppUtils;
import app.shared.base.common.utils.CommonUtils;
import app.sync.FeedbackSender;
import app.sync.InviteTask;
import app.sync.StartupTask;
import app.sync.UpdateChecker;
import app.sync.VipStatusQuery;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncTasksTest {
    /**
     * Port 1 on localhost has nothing listening, so requests to it fail without a reply.
     */
    static final String DOWN = "http://127.0.0.1:1/";
    HttpServer server;
    String host;
    MockWebServer mock = new MockWebServer();
    Context context;

    @Before
    public void setUp() throws Exception {
        Await.until(() -> !StartupTask.doing && !UpdateChecker.doing && !VipStatusQuery.doing && !FeedbackSender.doing);
        server = ApiServer.start(0);
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ApiConfig.hosts = new String[]{host};
        ApiConfig.hostIndex = 0;
        ApiConfig.pendingRequests.clear();
        ServerCache.instance.serverGroup = null;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        mock.shutdown();
    }

    Intent lastBroadcast(int code) {
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        // Returns the last broadcast with this code; get throws if none was sent, failing the
        // test.
        return sent.stream().filter(intent -> intent.getIntExtra("code", 0) == code).reduce((a, b) -> b).get();
    }

    SharedPreferences prefs() {
        return Prefs.getPreferences(context, null);
    }

    @Test
    public void startupRegistersThenFetchesPingsAndCachesTheServerGroup() {
        // run() executes on the test thread, unlike start(), so every effect is in place before
        // the assertions.
        new StartupTask(context, false).run();
        assertTrue(new File(AppUtils.getFilePath(context, "isp_info")).exists());
        assertTrue(prefs().getString("register_info", "").contains("acc-"));
        assertTrue(lastBroadcast(100).getBooleanExtra("result", false));
        assertEquals(3, ServerCache.instance.serverGroup.servers.size());
        assertEquals("100", CommonUtils.eventParams.get("ping_percentage"));
        assertTrue(new File(AppUtils.getFilePath(context, "cache_server_0")).exists());
        // After a successful fetch the server group broadcast says no UI update is needed.
        assertFalse(lastBroadcast(105).getBooleanExtra("need_to_update_ui", true));
    }

    @Test
    public void aFailedRegistrationSwitchesTheHostAndBroadcastsFalse() throws Exception {
        // The mock is the first host; requests reaching it take these replies in order: an empty
        // object, a 400, then two bodies that are not JSON.
        mock.enqueue(new MockResponse().setBody("{}"));
        mock.enqueue(new MockResponse().setResponseCode(400));
        mock.enqueue(new MockResponse().setBody("not json"));
        mock.enqueue(new MockResponse().setBody("not json"));
        ApiConfig.hosts = new String[]{mock.url("/").toString(), host};
        new StartupTask(context, false).run();
        assertEquals(400, prefs().getInt("status_code", 0));
        assertFalse(lastBroadcast(100).getBooleanExtra("result", true));
        assertEquals(1, ApiConfig.hostIndex);
        assertEquals(3, ServerCache.instance.serverGroup.servers.size());
        // Back to the mock for a second run: its remaining replies are 200s with non-JSON bodies,
        // so no register_info is stored and the host switches again.
        ApiConfig.hostIndex = 0;
        new StartupTask(context, false).run();
        assertEquals(200, prefs().getInt("status_code", 0));
        assertFalse(prefs().contains("register_info"));
        assertEquals(1, ApiConfig.hostIndex);
    }

    @Test
    public void theServerGroupFallsBackToTheBuiltInListThenComesFromTheCache() throws Exception {
        // An account is already stored and the only host is down.
        Prefs.putString(context, null, "register_info", "{\"account\":\"acc-9\"}");
        ApiConfig.hosts = new String[]{DOWN};
        // With true, a failed fetch falls back to a built-in list of two servers and asks the UI
        // to update.
        new StartupTask(context, true).run();
        assertEquals(2, ServerCache.instance.serverGroup.servers.size());
        assertTrue(lastBroadcast(105).getBooleanExtra("need_to_update_ui", false));
        // Once a cached group exists, a failed fetch with false loads it instead; the cached
        // server's IP shows the source.
        Prefs.writeFile(AppUtils.getFilePath(context, "cache_server_0"), "{\"settings\":{},\"servers\":[{\"id\":7,\"ip\":\"127.0.0.7\"}]}");
        new StartupTask(context, false).run();
        assertEquals("127.0.0.7", ServerCache.instance.serverGroup.servers.get(0).ip);
    }

    @Test
    public void pingFlagsAGroupWhereNoServerAnswersAndSkipsProServersUnlessPro() throws Exception {
        StartupTask task = new StartupTask(context, false);
        // A group with no regular servers and one pro server at 127.0.0.1.
        ServerGroup group = CommonUtils.parseServerGroup("{\"servers\":[],\"pro\":{\"servers\":[{\"id\":1,\"ip\":\"127.0.0.1\"}]}}");
        // With false and no regular server to answer, the call returns true and ping_percentage is
        // -1.
        assertTrue(task.pingServers(context, group, false));
        assertEquals("-1", CommonUtils.eventParams.get("ping_percentage"));
        // With true, the pro server is skipped while the device is not VIP and keeps ping -1; once
        // VIP status is saved it is pinged and gets a positive time.
        assertFalse(task.pingServers(context, group, true));
        assertEquals(-1, group.proGroup.servers.get(0).ping);
        AppUtils.saveVipStatus(context, new JSONObject().put("is_vip", true));
        assertFalse(task.pingServers(context, group, true));
        assertTrue(group.proGroup.servers.get(0).ping > 0);
    }

    @Test
    public void pendingRequestsAreResubmittedOnlyWhenNoneIsInFlight() throws Exception {
        ApiConfig.PendingRequest waiting = new ApiConfig.PendingRequest(host + "api/settings?country=US");
        ApiConfig.PendingRequest inFlight = new ApiConfig.PendingRequest(host + "api/settings?country=DE");
        // A non-zero retryTime marks a request as in flight.
        inFlight.retryTime = 1;
        ApiConfig.pendingRequests.addAll(List.of(waiting, inFlight));
        new StartupTask(context, false).run();
        // While any request is in flight none is resubmitted, and the list stays the same, in
        // order.
        assertEquals(List.of(waiting, inFlight), ApiConfig.pendingRequests);
        inFlight.retryTime = 0;
        new StartupTask(context, false).run();
        // With none in flight both are resubmitted; they leave the list asynchronously, hence the
        // wait.
        Await.until(() -> ApiConfig.pendingRequests.isEmpty());
    }

    @Test
    public void updateCheckerSavesTheCheckDateAndBroadcastsTheUpdates() {
        new UpdateChecker(context).run();
        // A successful check stores today's date and broadcasts the updates JSON under code 101.
        assertEquals(Prefs.getToday(), prefs().getInt("check_update_date", 0));
        assertTrue(lastBroadcast(101).getStringExtra("updates").contains("\"version_code\":1"));
        prefs().edit().clear().commit();
        ApiConfig.hosts = new String[]{DOWN};
        new UpdateChecker(context).run();
        assertFalse(prefs().contains("check_update_date"));
        // With the host down no date is stored and the broadcast carries an empty string.
        assertEquals("", lastBroadcast(101).getStringExtra("updates"));
    }

    @Test
    public void vipStatusIsStoredOnCodeZeroKeptOnNetworkErrorsAndClearedOtherwise() throws Exception {
        String reply = HttpClients.getInstance().post(host + "api/activate", Map.of(), new JSONObject().put("dev_id", "d1").put("app_package", "p"));
        Prefs.putString(context, null, "register_info", reply);
        new VipStatusQuery(context).run();
        assertTrue(prefs().contains("vip_status"));
        ApiConfig.hosts = new String[]{DOWN};
        // A network failure keeps the stored VIP status.
        new VipStatusQuery(context).run();
        assertTrue(prefs().contains("vip_status"));
        ApiConfig.hosts = new String[]{host};
        Prefs.putString(context, null, "register_info", "{\"account\":\"acc-unknown\"}");
        // An account the server does not know clears it.
        new VipStatusQuery(context).run();
        assertFalse(prefs().contains("vip_status"));
        AppUtils.saveVipStatus(context, new JSONObject());
        prefs().edit().remove("register_info").commit();
        // Without register_info the status is cleared as well.
        new VipStatusQuery(context).run();
        assertFalse(prefs().contains("vip_status"));
        // One broadcast per run, since the recorded broadcasts start empty for each test.
        assertEquals(4, shadowOf((Application) context).getBroadcastIntents().size());
    }

    @Test
    public void inviteDeletesTheReferrerOnlyAfterAParseableReply() throws Exception {
        File referrer = new File(AppUtils.getFilePath(context, "referrer"));
        referrer.createNewFile();
        mock.enqueue(new MockResponse().setBody("not json"));
        ApiConfig.hosts = new String[]{mock.url("/").toString()};
        // The reply is not JSON, so the referrer file stays; the request body carries inviter,
        // action and source.
        new InviteTask(context, 7, "install", "share").run();
        assertTrue(referrer.exists());
        assertEquals("{\"inviter\":7,\"action\":\"install\",\"source\":\"share\"}", mock.takeRequest().getBody().readUtf8());
        ApiConfig.hosts = new String[]{host};
        new InviteTask(context, 7, "install", "share").run();
        assertFalse(referrer.exists());
    }

    @Test
    public void feedbackIsDeletedOnlyWhenTheReplyHasAFeedbackId() throws Exception {
        String feedback = AppUtils.getFilePath(context, "thunder_fb");
        Prefs.writeFile(feedback, "{\"email\":\"user@example.com\"}");
        // Going by the test's name, the reply to this email-only feedback has no feedback id, so
        // the file stays; the next feedback is answered with one and the file is removed.
        new FeedbackSender(context).run();
        assertTrue(new File(feedback).exists());
        Prefs.writeFile(feedback, "{\"content\":\"slow servers\"}");
        new FeedbackSender(context).run();
        assertFalse(new File(feedback).exists());
    }

    @Test
    public void aSecondStartWhileOneRunsDoesNothing() {
        // With every doing flag set, start() returns without starting the thread, so each stays
        // NEW.
        StartupTask.doing = UpdateChecker.doing = VipStatusQuery.doing = InviteTask.doing = FeedbackSender.doing = true;
        for (Thread task : List.of(new StartupTask(context, false), new UpdateChecker(context), new VipStatusQuery(context),
                new InviteTask(context, 1, "install", "share"), new FeedbackSender(context))) {
            task.start();
            assertEquals(Thread.State.NEW, task.getState());
        }
        // Flags are cleared so later tests can start tasks.
        StartupTask.doing = UpdateChecker.doing = VipStatusQuery.doing = InviteTask.doing = FeedbackSender.doing = false;
    }
}
