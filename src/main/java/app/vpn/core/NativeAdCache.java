/*
 * Static cache of loaded native ads, keyed by string, with each key holding a list. It starts
 * empty.
 */
package app.vpn.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeAdCache {
    public static HashMap<String, ArrayList<UnifiedNativeAd>> ads = new HashMap<>();
}
