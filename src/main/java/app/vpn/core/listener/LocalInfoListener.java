/*
 * Receives the parsed local info once it has loaded. LocalInfoTask calls it on the main thread.
 */
package app.vpn.core.listener;

import com.belrador.freevpnmaster.dao.Local_data;

public interface LocalInfoListener {
    void onLocalInfoLoaded(Local_data local_data);
}
