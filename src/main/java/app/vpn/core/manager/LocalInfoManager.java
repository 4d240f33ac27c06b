/*
 * Keeps a context and the address that LocalInfoTask requests. url is static, so changing it
 * redirects every later task. instance starts null.
 */
package app.vpn.core.manager;

import android.content.Context;

public class LocalInfoManager {
    public static final Companion Companion = new Companion();
    public static LocalInfoManager instance;
    public static String url = "http://127.0.0.1:18080/ipinfo";
    public Context context;

    public static final class Companion {
    }

    public LocalInfoManager(Context context, Object unused) {
        this.context = context;
    }
}
