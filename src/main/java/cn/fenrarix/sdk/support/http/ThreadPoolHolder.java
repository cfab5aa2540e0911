/*
 * Holds one shared cached thread pool, created when the class loads, which RequestDispatcher and
 * other background work submit to.
 */
package cn.fenrarix.sdk.support.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's one pool of worker threads for requests and background work.
 */
public class ThreadPoolHolder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, "sdk-worker");
            // Daemon threads do not keep the JVM alive, and every thread carries the name
            // sdk-worker.
            t.setDaemon(true);
            return t;
        }
    });

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
