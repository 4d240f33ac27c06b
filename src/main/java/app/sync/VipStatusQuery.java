/*
 * Queries the account's VIP status on a background thread, stores or clears it depending on the
 * reply, records the success time, and broadcasts code 103. A static doing flag, set in start()
 * and cleared in run(), keeps to one query at a time.
 */
package app.sync;

import android.content.Context;

import com.belrador.secure.utils.net.HttpClients;

import app.main.core.net.config.ApiConfig;
import app.main.core.prefs.Prefs;
import app.main.core.util.AppUtils;
import app.shared.base.common.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class VipStatusQuery extends Thread {
    /**
     * Held weakly so the running thread does not keep the context alive.
     */
    public WeakReference<Context> contextRef;

    public static volatile boolean doing = false;

    public VipStatusQuery(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void run() {
        // If the context is gone, the flag is cleared and the run ends without a request or
        // broadcast.
        if (contextRef == null || contextRef.get() == null) {
            doing = false;
            return;
        }

        Context context = contextRef.get();
        CommonUtils.getEventParams(context);
        try {
            String url = ApiConfig.getUrl(ApiConfig.Endpoint.VipStatus);
            Map<String, String> requestMaps = AppUtils.getHeaders(context);
            // The account header is added to the map returned by getHeaders before the GET.
            requestMaps.put("s-req-account", AppUtils.getAccount(context));

            String response = HttpClients.getInstance().get(url, requestMaps);
            JSONObject responseData = new JSONObject(response);
            int code = responseData.getInt("code");
            // Any code other than 0 clears the stored status; the success time below is recorded
            // either way, because the request itself returned.
            if (code == 0) {
                AppUtils.saveVipStatus(context, responseData);
            } else {
                AppUtils.saveVipStatus(context, null);
            }
            CommonUtils.getEventParams(context);

            //记录成功查询会员状态的时间
            Prefs.putLong(context, null, "vip_status_query_success_time", System.currentTimeMillis());
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            CommonUtils.getEventParams(context);
            //只有特定的错误才清除会员状态
            if (CommonUtils.isBadRequest(errorMsg)) {
                AppUtils.saveVipStatus(context, null);
            }
        }

        doing = false;
        // Sent after doing is cleared, on both success and failure.
        AppUtils.broadcast(context, 103);
    }

    @Override
    public synchronized void start() {
        if (!doing) {
            doing = true;
            super.start();
        }
    }
}
