/*
 * Static app utilities for preference-backed state, paths under the app's private files directory,
 * request headers and the sync broadcast. The server cache lives in the cache_server_0 file:
 * saveServers writes it, and isOutdated reads its modification time. VIP status and the fallback
 * device id are kept as preference strings. parseActivationInfo turns the stored register reply
 * into an ActivationInfo, which getAccount reads.
 */
package app.main.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.core.net.model.ActivationInfo;
import app.main.core.prefs.Prefs;
import app.shared.base.system.device.helper.SystemHelper;

public class AppUtils {
    public static final String ACTION = "com.belrador.freevpnmaster.SYNC";

    public static boolean isPro(Context context) {
        try {
            // Reads vip_status as JSON. A missing value parses as {}, so is_vip comes out false,
            // and malformed JSON also gives false.
            return new JSONObject(Prefs.getPreferences(context, null).getString("vip_status", "{}")).optBoolean("is_vip");
        } catch (JSONException e) {
            return false;
        }
    }

    /** True when the cached server list is missing or older than the given minutes. */
    public static boolean isOutdated(Context context, int minutes) {
        File cache = new File(getFilePath(context, "cache_server_0"));
        // For example, minutes 30 allows 1,800,000 ms. The L suffix makes the multiplication run
        // in long.
        return !cache.exists() || System.currentTimeMillis() - cache.lastModified() > minutes * 60_000L;
    }

    public static String getFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /** ANDROID_ID, else an id made once and kept. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences device = Prefs.getPreferences(context, "device");
        if (id == null) {
            // The stored dev_id is read first, so a random UUID is used only when none is stored.
            // Writing it back keeps the id the same on later calls.
            id = device.getString("dev_id", UUID.randomUUID().toString());
            device.edit().putString("dev_id", id).apply();
        }
        return id;
    }

    public static String getCountry(Context context) {
        // Takes the region from the default locale and ignores context. The result may be empty.
        return Locale.getDefault().getCountry();
    }

    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("s-req-pkg", context.getPackageName());
        // The version is 0 when the package lookup fails.
        headers.put("s-req-ver", String.valueOf(Prefs.getVersionCode(context)));
        return headers;
    }

    public static ActivationInfo parseActivationInfo(String response) {
        try {
            String account = new JSONObject(response).optString("account");
            // optString gives an empty string for a missing key, so a reply with no account gives
            // null. A null response also ends as null through the catches.
            if (account.isEmpty()) {
                return null;
            }
            ActivationInfo info = new ActivationInfo();
            info.account = account;
            return info;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static String getAccount(Context context) {
        ActivationInfo info = SystemHelper.getActivationInfo(context);
        // With no activation stored, the account is the empty string, never null.
        return info == null ? "" : info.account;
    }

    public static String getBuiltInServers(Context context) {
        // try-with-resources closes the asset stream. A missing servers.json gives null.
        try (InputStream in = context.getAssets().open("servers.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveServers(Context context, String json) {
        try {
            // A write failure is only printed and not passed on, so the caller cannot tell whether
            // the cache changed.
            Prefs.writeFile(getFilePath(context, "cache_server_0"), json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveVipStatus(Context context, JSONObject status) {
        if (status == null) {
            // Removing the key makes isPro fall back to false.
            Prefs.getPreferences(context, null).edit().remove("vip_status").apply();
        } else {
            Prefs.putString(context, null, "vip_status", status.toString());
        }
    }

    public static Intent createIntent(int code) {
        // Receivers of ACTION tell events apart by the int code extra.
        return new Intent(ACTION).putExtra("code", code);
    }

    public static void broadcast(Context context, int code) {
        context.sendBroadcast(createIntent(code));
    }
}
