/*
 * Reads and writes device state in the default preferences: the activation record under
 * register_info, a status code, auto-select, and timestamps for when servers were applied and
 * updated. Every setter writes through apply, so values are visible at once and reach disk
 * asynchronously.
 */
package app.shared.base.system.device.helper;

import android.content.Context;

import app.main.core.net.model.ActivationInfo;
import app.main.core.prefs.Prefs;
import app.main.core.util.AppUtils;

public class SystemHelper {
    public static ActivationInfo getActivationInfo(Context context) {
        // A missing register_info passes null into the parser, which then gives null.
        return AppUtils.parseActivationInfo(Prefs.getPreferences(context, null).getString("register_info", null));
    }

    public static void setStatusCode(Context context, int code) {
        Prefs.getPreferences(context, null).edit().putInt("status_code", code).apply();
    }

    public static void applyServers(Context context) {
        Prefs.putLong(context, null, "servers_applied_time", System.currentTimeMillis());
    }

    public static void setAutoSelect(Context context, boolean autoSelect) {
        Prefs.getPreferences(context, null).edit().putBoolean("auto_select", autoSelect).apply();
    }

    public static void markServersUpdated(Context context) {
        Prefs.putLong(context, null, "servers_update_time", System.currentTimeMillis());
    }
}
