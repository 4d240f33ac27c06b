/*
 * Stateless shared click listener that calls the static local_langage.onMapLayoutClick. The single
 * INSTANCE can be attached to any number of views.
 */
package app.vpn.core.ui.activity;

import android.view.View;

import com.belrador.freevpnmaster.All_ui.All_activitys.local_langage;

public class MapClickListener implements View.OnClickListener {
    public static final MapClickListener INSTANCE = new MapClickListener();

    @Override
    public void onClick(View view) {
        local_langage.onMapLayoutClick();
    }
}
