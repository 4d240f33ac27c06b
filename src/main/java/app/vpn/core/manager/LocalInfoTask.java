/*
 * Fetches local info with a blocking OkHttp GET on whichever thread runs the task. It parses the
 * body with Gson and posts the result to the listener on the main thread.
 */
package app.vpn.core.manager;

import android.os.Handler;
import android.os.Looper;

import com.belrador.freevpnmaster.dao.Local_data;
import com.google.gson.Gson;

import app.vpn.core.listener.LocalInfoListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LocalInfoTask implements Runnable {
    public LocalInfoManager manager;
    public LocalInfoListener listener;

    public LocalInfoTask(LocalInfoManager manager, LocalInfoListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        // try-with-resources closes the response. Any network or parse error is printed, and the
        // listener is not called.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(LocalInfoManager.url).build()).execute()) {
            Local_data data = new Gson().fromJson(response.body().string(), Local_data.class);
            // The body is parsed before the status is checked. An empty successful body gives null
            // data and therefore no callback.
            if (response.isSuccessful() && data != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onLocalInfoLoaded(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
