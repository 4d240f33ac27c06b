// Stand-in for the signallab native ping library: times a reachability check of each address, in
// whole milliseconds rounded up, keeping the best of count tries; -1 when unreachable.
package com.signallab.lib;

import java.net.InetAddress;
import java.util.List;

import app.main.core.ping.PingResult;

public class SignalHelper {
    private static final SignalHelper INSTANCE = new SignalHelper();

    public static SignalHelper getInstance() {
        return INSTANCE;
    }

    public void testPing(List<PingResult> results, int[] ids, int count) {
        for (PingResult result : results) {
            result.ping = -1;
            for (int i = 0; i < count; i++) {
                try {
                    long start = System.nanoTime();
                    if (InetAddress.getByName(result.ip).isReachable(1000)) {
                        int ms = (int) ((System.nanoTime() - start + 999_999) / 1_000_000);
                        result.ping = result.ping < 0 ? ms : Math.min(result.ping, ms);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
