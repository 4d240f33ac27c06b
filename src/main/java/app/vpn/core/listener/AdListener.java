package app.vpn.core.listener;

import app.vpn.core.manager.AdManager;

/**
 * Callback for ad state changes, given the new state along with the ad type and category. LOADED
 * is the only state.
 */
public interface AdListener {
    enum AdState { LOADED }

    void onAdStateChanged(AdState adState, AdManager.AdType adType, AdManager.AdCategory adCategory);
}
