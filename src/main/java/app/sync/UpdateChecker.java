/*
 * Fetches update information for Android, the current language and country on a background thread.
 * It records the check date and broadcasts the result with code 101. The static doing flag, set in
 * start() and cleared at the end of run(), stops overlapping checks.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belrador.secure.utils.net.HttpClients;

import app.main.core.net.config.ApiConfig;
import app.main.core.net.model.UpdateInfo;
import app.main.core.prefs.Prefs;
import app.main.core.util.AppUtils;
import app.shared.base.common.utils.CommonUtils;

public class UpdateChecker extends Thread {
    public Context context;
    public static volatile boolean doing = false;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        UpdateInfo updateInfo = null;
        try {
            HttpClients httpClient = HttpClients.getInstance();
            String response = httpClient.get(ApiConfig.getUrl(ApiConfig.Endpoint.Updates)
                    + "?os=Android&lang=" + Prefs.getLanguage()
                    + "&country=" + AppUtils.getCountry(context), AppUtils.getHeaders(context));
            // An empty reply leaves updateInfo null and is reported as a failed check.
            if (!TextUtils.isEmpty(response)) {
                updateInfo = CommonUtils.parseUpdateInfo(response);
            }

            //更新最近一次检查更新的日期
            try {
                // The date is stored whenever the request returns without throwing, even when the
                // reply was empty or did not parse.
                int today = Prefs.getToday();
                SharedPreferences sets = Prefs.getPreferences(context, null);
                SharedPreferences.Editor ed = sets.edit();
                ed.putInt("check_update_date", today);
                ed.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners get an empty string rather than null when no update info was obtained.
        String responseStr = "";
        if (updateInfo != null) {
            responseStr = updateInfo.toString();
            CommonUtils.getEventParams(context).put("success", String.valueOf(true));
        } else {
            CommonUtils.getEventParams(context).put("success", String.valueOf(false));
        }

        Intent intent = AppUtils.createIntent(101);
        // The intent is built before this check; with no context nothing is broadcast, but doing
        // is still cleared.
        if (context != null) {
            intent.putExtra("updates", responseStr);
            context.sendBroadcast(intent);
        }

        doing = false;
    }

    @Override
    public synchronized void start() {
        if (!doing) {
            doing = true;
            super.start();
        }
    }
}
