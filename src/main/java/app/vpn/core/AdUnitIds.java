/*
 * Static ad unit ids, update URL and latest version code, which the ad key reply fills in. They
 * are null or zero until then.
 */
package app.vpn.core;

public class AdUnitIds {
    public static boolean openAdsInitialized;
    public static String bannerId;
    public static String interstitialId;
    public static String updateUrl;
    public static int latestVersion;
}
