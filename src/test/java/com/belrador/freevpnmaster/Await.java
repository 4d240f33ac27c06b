/*
 * Test helper that checks a condition, sleeps 50 ms and idles Robolectric's main looper, for at
 * most 100 rounds, then fails the test through assertTrue if the condition never held.
 */
package com.belrador.freevpnmaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public class Await {
    /** Waits up to 5 s of real time for work on other threads, running what they post to the main looper. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so one that is already true returns at once.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
