/*
 * Click listener that passes the clicked view to onRefreshClicked on the local_langage activity
 * given at construction.
 */
package app.vpn.core.ui.activity;

import android.view.View;

import com.belrador.freevpnmaster.All_ui.All_activitys.local_langage;

public class RefreshClickListener implements View.OnClickListener {
    public local_langage activity;

    public RefreshClickListener(local_langage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onRefreshClicked(view);
    }
}
