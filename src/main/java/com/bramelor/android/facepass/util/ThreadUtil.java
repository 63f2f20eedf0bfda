package com.bramelor.android.facepass.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pauses and background work for code that does not run on coroutines.
 */
public class ThreadUtil {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /**
     * An interrupt ends the pause early and is kept set on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the task on a pooled worker thread and returns at once.
     */
    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
