/*
 * Stand-in of TaskScheduler (com.silencedut:taskscheduler, not served by the registry): runs work on a shared
 * background pool, and posts to the main thread. Only the members the VPN SDK calls.
 */
package com.silencedut.taskscheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskScheduler {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        final Thread thread = new Thread(r, "TaskScheduler");
        thread.setDaemon(true);
        return thread;
    });

    private TaskScheduler() {
    }

    public static void execute(final Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static <R> void execute(final Task<R> task) {
        EXECUTOR.execute(task);
    }

    public static void runOnUIThread(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
