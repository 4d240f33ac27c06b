/*
 * Each construction replaces the static executor with a new single-thread executor, so tasks
 * submitted through it run one at a time, in order. The constructor does not set instance.
 */
package app.core.support;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static TaskExecutor instance;
    public static ExecutorService executor;

    public TaskExecutor(Context context) {
        executor = Executors.newSingleThreadExecutor();
    }
}
