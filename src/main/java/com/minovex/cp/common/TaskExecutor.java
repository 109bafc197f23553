/*
 * Runs every task on one shared background thread, so a slow task delays all later ones.
 */
package com.minovex.cp.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the caller's thread, one task at a time in the order given.
 */
public class TaskExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cp-task");
        // A daemon thread, so an idle executor never keeps the process from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
