/*
 * Reports an invite event (inviter id, action, source) to the invite endpoint on a background
 * thread. Once the server answers with a parseable JSON object, it deletes the stored referrer
 * file. A static doing flag is set in start() and cleared at the end of run(). It keeps a second
 * start() from launching another thread while one is in flight.
 */
package app.sync;

import android.content.Context;
import android.text.TextUtils;

import com.belrador.secure.utils.net.HttpClients;

import app.main.core.net.config.ApiConfig;
import app.main.core.net.model.InviteInfo;
import app.main.core.prefs.Prefs;
import app.main.core.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteTask extends Thread {
    public Context context;
    public long inviterId;
    public String action;
    public String source;

    public static volatile boolean doing = false;

    public InviteTask(Context context, long inviterId, String action, String source) {
        this.context = context;
        this.inviterId = inviterId;
        this.action = action;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            JSONObject inviteBody = new JSONObject();
            inviteBody.put("inviter", inviterId);
            inviteBody.put("action", action);
            inviteBody.put("source", source);
            String response = HttpClients.getInstance().post(ApiConfig.getUrl(ApiConfig.Endpoint.Invite), AppUtils.getHeaders(context), inviteBody);
            InviteInfo inviteInfo = null;
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    inviteInfo = new InviteInfo();
                    // optInt yields 0 when invite_id is absent, so any JSON object reply, with or
                    // without an id, counts as a result.
                    inviteInfo.inviteId = json.optInt("invite_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A null here means an empty or non-JSON reply, and the referrer file is then kept.
            if (inviteInfo != null) {
                String referrer = AppUtils.getFilePath(context, "referrer");
                Prefs.deleteFile(referrer);
            }
        } catch (Exception e) {
            e.printStackTrace();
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
