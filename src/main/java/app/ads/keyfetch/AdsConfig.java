/*
 * Static state shared by the ad key fetch: the API base URL, the main-thread handler with the
 * running flag and second count that CountdownTask drives, and the analytics, API service and
 * activity in use.
 */
package app.ads.keyfetch;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AdsConfig {
    public static String baseUrl = "http://203.0.113.10/firebase/api/";
    public static Handler timerHandler = new Handler(Looper.getMainLooper());
    public static boolean timerRunning;
    public static int seconds;
    public static CountdownTask timerTask;
    public static FirebaseAnalytics analytics;
    public static AdsKeyApi apiService;
    public static Activity activity;
}
