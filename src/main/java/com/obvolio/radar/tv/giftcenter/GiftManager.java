package com.obvolio.radar.tv.giftcenter;

import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class GiftManager {

    /**
     * Copy-on-write: the notify loops iterate a snapshot, so a listener may add or remove
     * listeners inside a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<GiftListener> listeners = new CopyOnWriteArrayList<>();
    private static GiftManager instance = null;
    private GiftItemInfo currentGift;
    private boolean listenersLocked = false;

    /**
     * Creates the shared instance on first call and returns it on every later call.
     */
    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                instance = new GiftManager();
            }
        }
        return instance;
    }

    public void setCurrentGift(GiftItemInfo gift) {
        this.currentGift = gift;
    }

    public GiftItemInfo getCurrentGift() {
        return currentGift;
    }

    /**
     * Removes the passed listener.
     */
    public void removeListener(GiftListener listener) {
        listeners.remove(listener);
    }

    /**
     * Clears all listeners.
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Adds a listener unless listeners are locked or it is already registered.
     */
    public void addListener(GiftListener listener) {
        // Duplicates are detected with equals(), so a listener registered twice still gets each
        // event once.
        if (!listenersLocked && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Passes the index to {@link GiftListener#onGiftAdded(int)} of every listener.
     */
    public void notifyGiftAdded(int insertedIndex) {
        // Listeners run in registration order on the caller's thread.
        for (GiftListener listener : listeners) {
            listener.onGiftAdded(insertedIndex);
        }
    }

    /**
     * Passes the index to {@link GiftListener#onGiftRemoved(int)} of every listener.
     */
    public void notifyGiftRemoved(int index) {
        for (GiftListener listener : listeners) {
            listener.onGiftRemoved(index);
        }
    }

    /**
     * A listener that can be supplied to {@link GiftManager} to be notified.
     */
    public interface GiftListener {
        void onGiftAdded(int position);

        void onGiftRemoved(int position);
    }


}
