/*
 * Application entry point that records itself in the static instance and then, on every onCreate,
 * starts four background tasks with the application as their context.
 */
package com.belrador.freevpnmaster;

import android.app.Application;

import app.sync.FeedbackSender;
import app.sync.StartupTask;
import app.sync.UpdateChecker;
import app.sync.VipStatusQuery;

public class Main_application extends Application {
    public static Main_application instance;
    public static boolean isSplashActive;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any task starts, so code reading instance while they run finds it.
        instance = this;
        new StartupTask(this, false).start();
        new UpdateChecker(this).start();
        new VipStatusQuery(this).start();
        new FeedbackSender(this).start();
    }
}
