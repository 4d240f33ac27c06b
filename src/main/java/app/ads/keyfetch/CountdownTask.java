/*
 * Counts seconds on the main handler: each run adds one to AdsConfig.seconds and reposts itself
 * one second later, until timerRunning is cleared.
 */
package app.ads.keyfetch;

public class CountdownTask implements Runnable {
    @Override
    public void run() {
        if (AdsConfig.timerRunning) {
            AdsConfig.seconds++;
            AdsConfig.timerHandler.postDelayed(this, 1000);
        }
    }
}
