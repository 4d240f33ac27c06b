/*
 * Forwards every click on the view it is attached to to the static local_langage.onWebViewClick;
 * the one shared INSTANCE holds no state.
 */
package app.vpn.core.ui.activity;

import android.view.View;

import com.belrador.freevpnmaster.All_ui.All_activitys.local_langage;

public class WebViewClickListener implements View.OnClickListener {
    public static final WebViewClickListener INSTANCE = new WebViewClickListener();

    @Override
    public void onClick(View view) {
        local_langage.onWebViewClick();
    }
}
