/*
 * Each construction stores itself in the static instance; adShowing is a shared flag with no logic
 * here.
 */
package com.belrador.secure;

import android.app.Application;

public class AppOpenManager {
    public static AppOpenManager instance;
    public static boolean adShowing;

    public AppOpenManager(Application application) {
        instance = this;
    }
}
