/*
 * Each construction stores the new object in the static instance, replacing any earlier one.
 */
package com.belrador.freevpnmaster;

public class SplashOpenAds {
    public static SplashOpenAds instance;
    public static boolean openedFromSplash;

    public SplashOpenAds(Main_application application) {
        instance = this;
    }
}
