/*
 * Static helpers around SharedPreferences, UTF-8 file I/O and server-group lists. Asking for the
 * default preferences also caches them in defaults, which isSetsEmpty reads, so isSetsEmpty
 * reports empty until some caller has fetched them with a null name. The server helpers pick the
 * pro list or the regular list from a ServerGroup. loadServerGroup reads a cached file and hands
 * its text to the JSON parser.
 */
package app.main.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.main.core.net.model.ServerGroup;
import app.main.core.ping.PingResult;
import app.main.core.server.node.ServerNode;
import app.main.core.util.AppUtils;
import app.shared.base.common.utils.CommonUtils;

public class Prefs {
    public static SharedPreferences defaults;

    /** A null name gives the default preferences. */
    public static SharedPreferences getPreferences(Context context, String name) {
        if (name == null) {
            defaults = PreferenceManager.getDefaultSharedPreferences(context);
            return defaults;
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean isSetsEmpty() {
        return defaults == null || defaults.getAll().isEmpty();
    }

    public static void putString(Context context, String name, String key, String value) {
        // apply makes the value visible in memory at once and writes it to disk in the background.
        getPreferences(context, name).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String name, String key, long value) {
        getPreferences(context, name).edit().putLong(key, value).apply();
    }

    public static int getToday() {
        // Packs the current local date into an eight-digit number in year, month, day order, so a
        // later day always compares larger.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives version 0.
            return 0;
        }
    }

    public static int[] getNodeIds(ServerGroup group, boolean pro) {
        // With pro set, group.proGroup must be non-null. Node order is kept in the returned ids.
        List<ServerNode> nodes = pro ? group.proGroup.servers : group.servers;
        return nodes.stream().mapToInt(node -> node.id).toArray();
    }

    public static List<PingResult> getPingTargets(ServerGroup group, boolean pro) {
        List<PingResult> results = new ArrayList<>();
        for (ServerNode node : pro ? group.proGroup.servers : group.servers) {
            // Each result starts with ping -1 until a measurement fills it in.
            results.add(new PingResult(node.ip));
        }
        return results;
    }

    /** Flags the results when no server answered. */
    public static boolean checkPingResults(List<PingResult> results) {
        // True when no entry has a positive ping, so -1 and 0 both count as no answer. An empty
        // list also gives true.
        return results.stream().noneMatch(result -> result.ping > 0);
    }

    public static ServerGroup loadServerGroup(Context context, String name) {
        try {
            // A missing or unreadable file gives null, and so does JSON the parser rejects.
            return CommonUtils.parseServerGroup(readFile(AppUtils.getFilePath(context, name)));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(String path) throws IOException {
        // Reads the whole file into memory and decodes it as UTF-8.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFile(String path, String content) throws IOException {
        // Creates the file or replaces its contents completely.
        Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    public static void deleteFile(String path) {
        // A missing file is not an error here.
        new File(path).delete();
    }
}
