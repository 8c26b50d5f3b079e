/*
 * Routes values by key to every observer registered under that key. observe or register adds a new
 * PublishSubject to the key's list and returns it, post pushes a value to each subject on that
 * list, and unsubscribe removes one subject and drops the key once its list is empty.
 */
package com.obvolio.radar.tv.util;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionHub {

    private ConcurrentHashMap<Object, List<rx.subjects.Subject>> subscribers = new ConcurrentHashMap<>();
    private static SubscriptionHub instance;

    public static SubscriptionHub getInstance() {
        if (instance == null) {
            synchronized (SubscriptionHub.class) {
                // Checking again inside the lock stops a thread that waited on the lock from
                // creating a second hub.
                if (instance == null) {
                    instance = new SubscriptionHub();
                }
            }
        }
        return instance;
    }

    public <T> rx.Observable<T> observe(Object key) {
        List<rx.subjects.Subject> subs = subscribers.get(key);
        if (subs == null) {
            List<rx.subjects.Subject> newSubs = new CopyOnWriteArrayList<>();
            // putIfAbsent returns the list another thread stored first, so both callers share one
            // list instead of one overwriting the other.
            subs = subscribers.putIfAbsent(key, newSubs);
            if (subs == null) {
                subs = newSubs;
            }
        }

        rx.subjects.PublishSubject<T> subject = rx.subjects.PublishSubject.create();
        subs.add(subject);
        return subject;
    }

    public void unsubscribe(Object key, rx.Observable subject) {
        List<rx.subjects.Subject> subs = subscribers.get(key);
        if (subs == null) {
            return;
        }
        subs.remove(subject);
        // Dropping the empty list lets a later observe start a fresh one.
        if (subs.size() == 0) {
            subscribers.remove(key);
        }
    }

    public void post(Object key, Object param) {
        List<rx.subjects.Subject> subs = subscribers.get(key);
        if (subs != null && subs.size() > 0) {
            // CopyOnWriteArrayList iterates over a snapshot, so subjects added or removed during
            // delivery do not break the loop.
            for (rx.subjects.Subject subject : subs) {
                subject.onNext(param);
            }
        }
    }

    public <T> rx.Observable<T> register(Object key) {
        return observe(key);
    }
}
