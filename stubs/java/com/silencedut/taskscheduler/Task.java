/*
 * Stand-in of TaskScheduler (com.silencedut:taskscheduler, not served by the registry): background work whose
 * result is handed to the main thread.
 */
package com.silencedut.taskscheduler;

public abstract class Task<R> implements Runnable {
    public abstract R doInBackground() throws InterruptedException;

    public abstract void onSuccess(R result);

    public void onFail(Throwable throwable) {
    }

    public void onCancel() {
    }

    @Override
    public final void run() {
        try {
            final R result = doInBackground();
            TaskScheduler.runOnUIThread(() -> onSuccess(result));
        } catch (final Throwable throwable) {
            TaskScheduler.runOnUIThread(() -> onFail(throwable));
        }
    }
}
