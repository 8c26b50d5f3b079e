/*
 * Shows string messages to a listener one at a time, each for 3000 ms, and queues those that
 * arrive while one is showing. The first enqueue lazily creates the queue, a main-looper Handler
 * and the drain runnable. Every enqueue then runs its work on the main thread, either inline or
 * posted. The drain runnable shows the next queued message, or, when the queue is empty, clears
 * busy and calls onQueueEmpty.
 */
package com.obvolio.radar.tv.m.follow;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 消息队列管理器
 * <p>
 */
public class MessageQueue {


    /**
     * Volatile so that double-checked locking publishes the queue, handler and runnable to other
     * threads fully built.
     */
    private volatile boolean initialized = false;
    /**
     * True while a message is on screen; it is read and written only by code running on the main
     * thread.
     */
    private boolean busy = false;
    private MessageQueueListener listener;
    private Queue<String> pendingQueue;
    private Handler handler;
    private Runnable drainRunnable;

    public MessageQueue(MessageQueueListener listener) {
        this.listener = listener;
    }

    /**
     * Cancelling the earlier drain first restarts the 3000 ms window, so a message shown at once
     * is not cut short by its predecessor's timer.
     */
    private void showAndSchedule(final String message) {
        busy = true;
        handler.removeCallbacks(drainRunnable);
        dispatchMessage(message);
        handler.postDelayed(drainRunnable, 3000L);
    }

    private void dispatchMessage(String message) {
        if (listener != null) {
            listener.onMessageShown(message);
        }
    }

    public void show(String message) {
        enqueueWithFlags(message, 0);
    }

    /**
     * Example: flags 3 drops every queued message and shows this one now, while flags 0 shows it
     * only when idle and otherwise queues it last.
     */
    public void enqueueWithFlags(final String message, final int flags) {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    pendingQueue = new LinkedBlockingDeque<>();
                    handler = new Handler(Looper.getMainLooper());
                    drainRunnable = new Runnable() {

                        @Override
                        public void run() {
                            String m = pendingQueue.poll();
                            if (m != null) {
                                showAndSchedule(m);
                            } else {
                                busy = false;
                                notifyQueueEmpty();
                            }
                        }
                    };
                    initialized = true;
                }
            }
        }

        Runnable task = new Runnable() {

            @Override
            public void run() {

                if (shouldClearQueue(flags)) {
                    pendingQueue.clear();
                }

                if (shouldShow(flags)) {
                    showAndSchedule(message);
                } else {
                    if (!busy) {
                        showAndSchedule(message);
                    } else {
                        pendingQueue.offer(message);
                    }
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    // 标志位 2:清空队列
    private boolean shouldClearQueue(int flags) {
        return (flags & 2) != 0;
    }

    // 标志位 1:立即显示
    private boolean shouldShow(int flags) {
        return (flags & 1) != 0;
    }

    private void notifyQueueEmpty() {
        if (listener != null) {
            listener.onQueueEmpty();
        }
    }

}
