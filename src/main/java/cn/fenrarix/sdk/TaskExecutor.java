/*
 * Process-wide singleton that hands Runnables and FutureTasks to the shared executor from
 * ThreadPoolHolder, dropping null tasks without error.
 */
package cn.fenrarix.sdk;

import cn.fenrarix.sdk.support.http.ThreadPoolHolder;

import java.util.concurrent.FutureTask;

public class TaskExecutor {

    private TaskExecutor() {
    }

    private static TaskExecutor instance;

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }


    /**
     * Only drops the cached instance so the next getInstance builds a new one; the pool itself is
     * untouched.
     */
    public void reset() {
        instance = null;
    }


    /**
     * Execute the task
     */
    public void execute(final Runnable runnable) {
        if (runnable == null) return;
        ThreadPoolHolder.getExecutor().execute(runnable);
    }


    /**
     * Submit the task but do not wait for
     */
    public void submit(FutureTask<?> task) {
        if (task == null) return;
        // The Future returned by submit is discarded; results are read from the FutureTask passed
        // in.
        ThreadPoolHolder.getExecutor().submit(task);
    }

}
