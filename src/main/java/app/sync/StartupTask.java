/*
 * Runs the startup sync on a background thread. It re-submits queued API requests, refreshes
 * settings, registers the device when no activation record exists, then picks a server group and
 * pings its nodes. The group comes from a network fetch when offline, forceRefresh or an outdated
 * list calls for it, else from the cached copy, else from the built-in list. pingServers fills
 * each node's ping and sortPing and reports whether the results hold an error, which decides
 * whether servers are re-applied. The static doing flag guards start(), and the final broadcast
 * says whether the UI should refresh.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.belrador.secure.utils.net.HttpClients;
import com.signallab.lib.SignalHelper;

import app.main.core.concurrent.pool.ThreadPoolManager;
import app.main.core.net.config.ApiConfig;
import app.main.core.net.error.ApiException;
import app.main.core.net.model.ActivationInfo;
import app.main.core.net.model.ServerGroup;
import app.main.core.ping.PingResult;
import app.main.core.prefs.Prefs;
import app.main.core.server.ServerCache;
import app.main.core.server.node.ServerNode;
import app.main.core.util.AppUtils;
import app.shared.base.common.utils.CommonUtils;
import app.shared.base.system.device.helper.SystemHelper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class StartupTask extends Thread {
    public Context context;

    /**
     * When true, settings and the server group are fetched regardless of list age, and the final
     * broadcast asks for a UI update.
     */
    public boolean forceRefresh = false;
    /**
     * Treated like forceRefresh for settings and server fetching; the constructor sets it to
     * false.
     */
    public boolean offline = false;

    public static volatile boolean doing = false;

    /**
     * Set from outside to ask for a UI refresh in the next finish broadcast; run() resets it after
     * sending.
     */
    public static volatile boolean needUpdateUI = false;

    public StartupTask(Context context, boolean forceRefresh) {
        this.context = context;
        this.forceRefresh = forceRefresh;
        this.offline = false;
    }

    /**
     * Pings either the regular or the PRO servers of the group and returns true when
     * Prefs.checkPingResults flags the results. It returns false without pinging when the PRO list
     * is asked for by a non-PRO user, or when the node list, id list or ping targets are missing.
     */
    public final boolean pingServers(Context context, ServerGroup serverGroup, boolean testPROServers) {
        List<ServerNode> nodes = null;
        List<PingResult> results = null;
        int[] nodesId = null;

        if (!testPROServers) {
            nodes = serverGroup.servers;
            nodesId = Prefs.getNodeIds(serverGroup, false);
            results = Prefs.getPingTargets(serverGroup, false);
        } else {
            //Pro版本未激活时，不需要PING PRO服务器
            if (!AppUtils.isPro(context)) {
                return false;
            }

            if (serverGroup.proGroup != null && serverGroup.proGroup.servers != null) {
                nodes = serverGroup.proGroup.servers;
                nodesId = Prefs.getNodeIds(serverGroup, true);
                results = Prefs.getPingTargets(serverGroup, true);
            }
        }
        if (nodes == null || results == null || nodesId == null) {
            return false;
        }

        CommonUtils.getEventParams(context);
        // The helper fills each PingResult's ping in place, which the loop below reads.
        SignalHelper.getInstance().testPing(results, nodesId, 3);

        //保存ping结果，以备随时调用
        for (PingResult result : results) {
            // Nodes are matched to results by IP, so every node with the same address takes the
            // same measured value.
            for (ServerNode node : nodes) {
                if (TextUtils.equals(result.ip, node.ip)) {
                    int realSpeed = result.ping;
                    if (realSpeed >= 0) {
                        //在实际Ping值上加一个随机偏移量，最大为max(10, ping/10)
                        double increase_percentage = Math.random() * (Math.max(10, realSpeed / 10));
                        realSpeed = (int) (realSpeed + increase_percentage);
                    }

                    // ping keeps the raw value, while sortPing carries the random offset.
                    node.ping = result.ping;
                    node.sortPing = realSpeed;
                }
            }
        }

        boolean hasError = false;
        if (Prefs.checkPingResults(results)) {
            hasError = true;

            if (testPROServers) {
                CommonUtils.getEventParams(context);
            } else {
                CommonUtils.getEventParams(context);
            }
        } else {
            if (testPROServers) {
                CommonUtils.getEventParams(context);
            } else {
                CommonUtils.getEventParams(context);
            }
        }

        // Stays -1 when there are no results; a ping of 0 counts as failed here. Example: 3 of 4
        // results above zero give 0.75 * 100 = 75.
        int percentage = -1;
        if (results.size() > 0) {
            int totalCount = results.size();
            int succCount = 0;
            for (PingResult result : results) {
                if (result.ping > 0) {
                    ++succCount;
                }
            }
            percentage = (int) (succCount * 1.0f / (totalCount * 1.0f) * 100.0f);
        }
        CommonUtils.getEventParams(context).put("ping_percentage", String.valueOf(percentage));

        return hasError;
    }

    @Override
    public void run() {
        boolean apiPended = false;
        boolean hasPendingApi = false;

        // Any request already retrying or holding a response means a resubmission is under way, so
        // the block below is skipped.
        for (ApiConfig.PendingRequest pdr : ApiConfig.pendingRequests) {
            if (pdr.retryTime > 0 || pdr.response != null) {
                hasPendingApi = true;
                break;
            }
        }

        if (!hasPendingApi) {
            synchronized (ApiConfig.class) {
                synchronized (ApiConfig.class) {
                    //重新提交待处理的接口请求
                    if (ApiConfig.pendingRequests.size() > 0) {
                        if (ApiConfig.httpClient == null) {
                            ApiConfig.httpClient = new HttpClients();
                            ApiConfig.httpClient.timeout = 6000;
                        }

                        for (ApiConfig.PendingRequest pdr : ApiConfig.pendingRequests) {
                            ThreadPoolManager.getInstance().executor.submit(new ApiConfig.RequestRunnable(pdr.url));
                        }
                    }
                }
                // Set even when the queue is empty, so the 500 ms pause below happens whenever
                // this block runs.
                apiPended = true;
            }
        }

        if (apiPended) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        boolean needToUpdateSet = false;

        ActivationInfo activationInfo = SystemHelper.getActivationInfo(context);
        boolean emptySets = Prefs.isSetsEmpty();
        // outdateList also decides the server group fetch further down.
        boolean outdateList = AppUtils.isOutdated(context, 30);

        // Settings are always requested while isSetsEmpty() is true. Otherwise they are requested
        // when offline or forceRefresh is set, when the app is not activated and isp_info is
        // absent, or when the list is outdated.
        if (!emptySets) {
            if (offline || forceRefresh) {
                needToUpdateSet = true;
            } else if (activationInfo == null) {
                if (!new File(AppUtils.getFilePath(context, "isp_info")).exists()) {
                    needToUpdateSet = true;
                }
            } else if (outdateList) {
                needToUpdateSet = true;
            }
        } else {
            needToUpdateSet = true;
        }

        if (needToUpdateSet) {
            CommonUtils.requestSettings(context);
        }

        // With no stored activation, this registers the device by posting its id, model, maker,
        // language, OS, country, package and version details.
        if (activationInfo == null) {
            CommonUtils.getEventParams(context);
            ActivationInfo info = null;
            try {
                JSONObject json = new JSONObject();
                json.put("dev_id", AppUtils.getDeviceId(context));
                json.put("dev_model", Build.MODEL);
                json.put("dev_manufacturer", Build.MANUFACTURER);
                json.put("dev_lang", Prefs.getLanguage());
                json.put("dev_os", "Android " + Build.VERSION.RELEASE);
                json.put("dev_country", AppUtils.getCountry(context));
                json.put("app_package", context.getPackageName());

                // Used as the version name if the package lookup fails.
                String appVer = "1.0.0";
                try {
                    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    appVer = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                json.put("app_ver_name", appVer);
                json.put("app_ver_code", Prefs.getVersionCode(context));

                String source = null;
                // The installer name may be null or the call may throw; either way no source field
                // is sent.
                try {
                    source = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                } catch (Exception ignored) {
                }

                if (!TextUtils.isEmpty(source)) {
                    json.put("source", source);
                }

                HttpClients httpClient = HttpClients.getInstance();
                String response = httpClient.post(ApiConfig.getUrl(ApiConfig.Endpoint.Activited), AppUtils.getHeaders(context), json);
                info = AppUtils.parseActivationInfo(response);

                // A reply that does not parse into activation info is reported as error 1001, but
                // still sets status 200 below because the request itself returned.
                if (info == null) {
                    CommonUtils.reportError(context, 1001,
                            CommonUtils.getErrorMessage(new ApiException("return error data！")));
                } else {
                    CommonUtils.getEventParams(context);
                    Prefs.putString(context, null, "register_info", info.toString());
                }
                SystemHelper.setStatusCode(context, 200);
            } catch (Exception e) {
                // Only a bad-request failure sets status 400; every other exception leaves it at
                // 200.
                if (CommonUtils.isBadRequest(e.getMessage())) {
                    SystemHelper.setStatusCode(context, 400);
                } else {
                    SystemHelper.setStatusCode(context, 200);
                }

                CommonUtils.reportError(context, CommonUtils.getErrorCode(e),
                        CommonUtils.getErrorMessage(e));
            }

            // Any failure, whether a throw or an unparseable reply, switches the API host; the
            // broadcast with code 100 then carries the success flag.
            if (info == null) {
                ApiConfig.switchHost();
            }
            boolean success = info != null;

            Intent intent = AppUtils.createIntent(100);
            intent.putExtra("result", success);
            context.sendBroadcast(intent);
        }

        ServerGroup localServerGroup = null;
        // Both branches make the same call. Without a refresh request or an outdated list,
        // localServerGroup stays null and the local fallbacks below are used.
        if (offline || forceRefresh) {
            localServerGroup = CommonUtils.fetchServerGroup(context, forceRefresh);
        } else if (outdateList) {
            localServerGroup = CommonUtils.fetchServerGroup(context, forceRefresh);
        }

        boolean loadedLocally = false;
        //正常情况下，优先使用服务器下发的IP组
        if (localServerGroup == null) {
            //然后使用本地缓存的IP组
            localServerGroup = Prefs.loadServerGroup(context, "cache_server_0");
            //最后使用内置在APP内的IP组
            if (localServerGroup == null) {
                // The built-in list is saved through AppUtils.saveServers once it parses; an empty
                // or unparseable list leaves the group null and skips pinging.
                String json = AppUtils.getBuiltInServers(context);
                if (!TextUtils.isEmpty(json)) {
                    localServerGroup = CommonUtils.parseServerGroup(json);
                    if (localServerGroup != null) {
                        AppUtils.saveServers(context, json);
                    }
                }
            }
            // Set whenever the fetch yielded nothing, even if it was attempted, and even if no
            // local group was found.
            loadedLocally = true;
        }

        // A group lacking settings or a server list is neither pinged nor placed in ServerCache.
        if (localServerGroup != null && localServerGroup.settings != null && localServerGroup.servers != null) {
            try {
                //ping IP列表以筛选可连接的IP
                boolean fatalError = pingServers(context, localServerGroup, false);
                // Both ping passes run before the check, so PRO results are gathered even when the
                // regular pass reports an error.
                boolean slightError = pingServers(context, localServerGroup, true);
                if (!fatalError && !slightError) {
                    if (loadedLocally) {
                        CommonUtils.getEventParams(context);
                    }
                } else {
                    // On any ping error the servers are re-applied and auto selection is turned
                    // off; only a freshly fetched group is also marked as updated.
                    SystemHelper.applyServers(context);
                    SystemHelper.setAutoSelect(context, false);
                    if (!loadedLocally) {
                        SystemHelper.markServersUpdated(context);
                    }
                }

                // Stored even after ping errors, with the nodes carrying their new ping and
                // sortPing values.
                ServerCache.instance.setServerGroup(localServerGroup, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // doing is cleared before the broadcast, so a listener may start a new run right away.
        doing = false;
        Intent intent = AppUtils.createIntent(105);
        // Combines this run's forceRefresh with any request made through needUpdateUI.
        boolean uiNeedUpdate = forceRefresh || needUpdateUI;
        intent.putExtra("need_to_update_ui", uiNeedUpdate);
        context.sendBroadcast(intent);

        needUpdateUI = false;
    }

    @Override
    public synchronized void start() {
        // A start() while another run is active is ignored, and this thread never runs.
        if (!doing) {
            doing = true;
            super.start();
        }
    }
}
