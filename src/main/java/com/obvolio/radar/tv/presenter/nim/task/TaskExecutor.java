/*
 * Keeps one process-wide single-thread executor, so submitted tasks run one at a time in
 * submission order. getInstance creates the instance lazily while holding the class lock.
 */
package com.obvolio.radar.tv.presenter.nim.task;

import android.os.Handler;

import com.obvolio.radar.tv.presenter.session.AccountManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static TaskExecutor instance;

    private Executor executor;

    private TaskExecutor() {
        new Handler(AccountManager.getContext().getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    /**
     * Tasks go to Executors.newSingleThreadExecutor's queue and run in order on its background
     * thread, never on the caller's thread.
     */
    public void execute(Runnable task) {
        if (executor != null) {
            executor.execute(task);
        }
    }

}
