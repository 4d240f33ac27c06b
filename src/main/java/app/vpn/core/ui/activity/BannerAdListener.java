/*
 * Passes Mobile Ads banner loads to AdStateManager. When the banner loads, every registered
 * listener receives LOADED with type LOCALAD and category BANNER.
 */
package app.vpn.core.ui.activity;

import com.belrador.freevpnmaster.All_ui.All_activitys.local_langage;
import com.google.android.gms.ads.AdListener;

import app.ads.state.AdStateManager;
import app.vpn.core.manager.AdManager;

public class BannerAdListener extends AdListener {
    public local_langage activity;

    public BannerAdListener(local_langage activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        AdStateManager.notifyState(app.vpn.core.listener.AdListener.AdState.LOADED, AdManager.AdType.LOCALAD, AdManager.AdCategory.BANNER);
    }
}
