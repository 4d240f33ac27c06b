/*
 * Network and parsing helpers for settings, servers and updates. requestSettings and
 * fetchServerGroup send a GET to the current ApiConfig host, with the country as a query parameter
 * and the package headers, and store the reply in a private file. Any exception goes to
 * reportError, which only logs a warning with the HTTP status taken from the message.
 * parseServerGroup turns server JSON into a ServerGroup and calls itself once for each nested pro
 * object.
 */
package app.shared.base.common.utils;

import android.content.Context;
import android.util.Log;

import com.belrador.secure.utils.net.HttpClients;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.main.core.net.config.ApiConfig;
import app.main.core.net.model.ServerGroup;
import app.main.core.net.model.UpdateInfo;
import app.main.core.prefs.Prefs;
import app.main.core.server.node.ServerNode;
import app.main.core.util.AppUtils;

public class CommonUtils {
    public static final Map<String, String> eventParams = new ConcurrentHashMap<>();

    public static Map<String, String> getEventParams(Context context) {
        // Returns the same shared concurrent map on every call, whatever the context.
        return eventParams;
    }

    /** Saves the settings reply as the isp_info file. */
    public static void requestSettings(Context context) {
        try {
            String response = HttpClients.getInstance().get(ApiConfig.getUrl(ApiConfig.Endpoint.Settings)
                    + "?country=" + AppUtils.getCountry(context), AppUtils.getHeaders(context));
            // The reply is written unparsed and overwrites any earlier isp_info.
            Prefs.writeFile(AppUtils.getFilePath(context, "isp_info"), response);
        } catch (Exception e) {
            reportError(context, getErrorCode(e), getErrorMessage(e));
        }
    }

    /** Fetches the server group from the API and caches its JSON; null when that fails. */
    public static ServerGroup fetchServerGroup(Context context, boolean forceRefresh) {
        try {
            String json = HttpClients.getInstance().get(ApiConfig.getUrl(ApiConfig.Endpoint.Servers)
                    + "?country=" + AppUtils.getCountry(context), AppUtils.getHeaders(context));
            ServerGroup group = parseServerGroup(json);
            // Only a reply that parses is cached. A malformed body leaves the older cache_server_0
            // in place and returns null.
            if (group != null) {
                AppUtils.saveServers(context, json);
            }
            return group;
        } catch (Exception e) {
            reportError(context, getErrorCode(e), getErrorMessage(e));
            return null;
        }
    }

    public static ServerGroup parseServerGroup(String json) {
        try {
            return parseServerGroup(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static ServerGroup parseServerGroup(JSONObject json) throws JSONException {
        ServerGroup group = new ServerGroup();
        group.settings = json.optJSONObject("settings");
        // servers, id and ip are required. settings is optional and stays null when absent.
        JSONArray servers = json.getJSONArray("servers");
        group.servers = new ArrayList<>();
        for (int i = 0; i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            ServerNode node = new ServerNode();
            node.id = server.getInt("id");
            node.ip = server.getString("ip");
            group.servers.add(node);
        }
        if (json.has("pro")) {
            // A pro object must have its own servers array, and a pro object nested inside it is
            // parsed too.
            group.proGroup = parseServerGroup(json.getJSONObject("pro"));
        }
        return group;
    }

    public static UpdateInfo parseUpdateInfo(String response) {
        try {
            JSONObject json = new JSONObject(response);
            UpdateInfo info = new UpdateInfo();
            // version_code is required. A missing url becomes the empty string.
            info.versionCode = json.getInt("version_code");
            info.url = json.optString("url");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void reportError(Context context, int code, String message) {
        Log.w("CommonUtils", code + ": " + message);
    }

    public static String getErrorMessage(Exception e) {
        // Falls back to the class name so the result is never null, for example
        // java.net.SocketTimeoutException.
        return e.getMessage() == null ? e.getClass().getName() : e.getMessage();
    }

    /** The HTTP status named in the message, else -1. */
    public static int getErrorCode(Exception e) {
        // For example, "HTTP 503 Service Unavailable" gives 503. The first match wins, and a
        // message with no such text gives -1. More digits than an int can hold make parseInt
        // throw.
        Matcher matcher = Pattern.compile("HTTP (\\d+)").matcher(getErrorMessage(e));
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }

    public static boolean isBadRequest(String message) {
        // A null message gives false.
        return message != null && message.startsWith("HTTP 400");
    }
}
