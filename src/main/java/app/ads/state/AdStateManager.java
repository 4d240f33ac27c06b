/*
 * Static registry that passes each ad state change to every registered AdListener, in the order
 * they registered.
 */
package app.ads.state;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.vpn.core.listener.AdListener;
import app.vpn.core.manager.AdManager;

public class AdStateManager {
    /**
     * The copy-on-write list lets a listener register or unregister during notifyState. The loop
     * sees the list as it stood when notifyState began. A listener added twice is notified twice.
     */
    public static List<AdListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(AdListener listener) {
        listeners.add(listener);
    }

    public static void unregister(AdListener listener) {
        listeners.remove(listener);
    }

    public static void notifyState(AdListener.AdState adState, AdManager.AdType adType, AdManager.AdCategory adCategory) {
        for (AdListener listener : listeners) {
            listener.onAdStateChanged(adState, adType, adCategory);
        }
    }
}
