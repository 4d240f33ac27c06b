// Stand-in for the Google Mobile Ads request (Play Services ads are not served by Maven Central).
package com.google.android.gms.ads;

/**
 * This builder takes no settings; Google's builder takes targeting options.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
