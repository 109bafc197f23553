package com.minovex.adsdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the SDK's file work: the LTV and price files are read, changed and
 * written back, so these tasks must run one after another.
 */
public class ExecutorUtils {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "adsdk_executor");
        thread.setDaemon(true);
        return thread;
    });

    public static void runExecutorService(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
