/*
 * Eagerly created singleton that owns a two-thread fixed pool. At most two submitted tasks run at
 * once, and the rest wait in its queue.
 */
package app.main.core.concurrent.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    public ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }
}
