/*
 * Hands out one shared pair of executors, built lazily on first use: a fixed pool of background
 * threads, and an executor that posts work onto the main looper.
 */
package app.airquality.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors of the air-quality page: one pool for feed and cache reads, and the main thread for
 * work that touches views.
 */
public class AppExecutors {
    private static volatile AppExecutors instance;

    /**
     * At most three tasks run at once, and further submissions queue until a thread is free.
     */
    private final ExecutorService networkExecutor = Executors.newFixedThreadPool(3);
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting only queues the command, so it runs later even when execute is called from
            // the main thread.
            handler.post(command);
        }
    };

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor networkExecutor() {
        return networkExecutor;
    }

    public Executor mainThread() {
        return mainThread;
    }
}
