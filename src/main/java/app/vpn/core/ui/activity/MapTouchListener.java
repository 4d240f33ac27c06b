/*
 * Stateless shared touch listener that calls the static local_langage.onMapLayoutTouch and returns
 * its result, which tells Android whether the touch was consumed.
 */
package app.vpn.core.ui.activity;

import android.view.MotionEvent;
import android.view.View;

import com.belrador.freevpnmaster.All_ui.All_activitys.local_langage;

public class MapTouchListener implements View.OnTouchListener {
    public static final MapTouchListener INSTANCE = new MapTouchListener();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return local_langage.onMapLayoutTouch();
    }
}
