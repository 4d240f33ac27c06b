/*
 * Holds a static instance slot and the LOCALAD type and BANNER category used when reporting ad
 * state. The constructor does no work.
 */
package app.vpn.core.manager;

import android.content.Context;

public class AdManager {
    public static final Companion Companion = new Companion();
    public static AdManager instance;

    public enum AdType { LOCALAD }

    public enum AdCategory { BANNER }

    public static final class Companion {
    }

    public AdManager(Context context, Object unused) {
    }
}
