/*
 * Home screen fragment. It inflates home_fragment, wires the menu button to open the side drawer,
 * and wires the location item to close the drawer and open the local_langage screen.
 */
package app.vpn.base.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belrador.freevpnmaster.All_ui.All_activitys.local_langage;
import com.belrador.freevpnmaster.R;

public class HomeFragment extends Fragment {
    /**
     * Static, so other code can reach the drawer. It holds the view from the most recent
     * onCreateView and is not cleared when that view goes away.
     */
    public static DrawerLayout drawerLayout;
    public static boolean isPaused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        drawerLayout = view.findViewById(R.id.drawer_layout);
        view.findViewById(R.id.btn_menu).setOnClickListener(v -> drawerLayout.openDrawer(Gravity.START));
        view.findViewById(R.id.item_location).setOnClickListener(v -> {
            drawerLayout.closeDrawer(Gravity.START);
            startActivity(new Intent(getActivity(), local_langage.class));
        });
        return view;
    }
}
