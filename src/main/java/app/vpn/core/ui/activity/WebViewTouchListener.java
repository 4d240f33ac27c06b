/*
 * Hands every touch on its view to local_langage.onWebViewTouch and returns that method's answer,
 * which tells Android whether the event was consumed; neither the view nor the event is passed on.
 */
package app.vpn.core.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.belrador.freevpnmaster.All_ui.All_activitys.local_langage;

public class WebViewTouchListener implements View.OnTouchListener {
    public static final WebViewTouchListener INSTANCE = new WebViewTouchListener();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return local_langage.onWebViewTouch();
    }
}
