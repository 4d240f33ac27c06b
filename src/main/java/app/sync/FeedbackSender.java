/*
 * Sends a stored feedback document to the feedback endpoint on a background thread and deletes the
 * stored copy once the server acknowledges it.
 */
package app.sync;

import android.content.Context;

import com.belrador.secure.utils.net.HttpClients;

import app.main.core.net.config.ApiConfig;
import app.main.core.prefs.Prefs;
import app.main.core.util.AppUtils;

import java.io.File;

import org.json.JSONObject;

public class FeedbackSender extends Thread {
    public Context context;
    public static boolean doing = false;

    public FeedbackSender(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            final String feedback = context.getFilesDir().getAbsolutePath() + File.separator + "thunder_fb";
            // The file must hold a JSON object; a missing or malformed file throws into the empty
            // catch, so nothing is sent.
            JSONObject srcJson = new JSONObject(Prefs.readFile(feedback));
            JSONObject response = new JSONObject(HttpClients.getInstance().post(ApiConfig.getUrl(ApiConfig.Endpoint.Feedback), AppUtils.getHeaders(context), srcJson));

            // Only a reply carrying feedback_id counts as accepted; otherwise the file stays in
            // place.
            if (response.has("feedback_id")) {
                new File(feedback).delete();
            }
        } catch (Exception ignored) {
        }
        // Cleared after success and failure alike, so a later start() can launch a new thread.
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
