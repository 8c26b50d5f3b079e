/*
 * Delivers lists of changed member accounts to registered listeners on the main thread. Listeners
 * are added and removed under the instance lock. notifyListeners posts a task to a Handler bound
 * to the main looper. When that task runs, it copies the listener list under the same lock and
 * then calls each listener outside it, so a listener that adds or removes listeners during its
 * callback does not disturb the loop.
 */
package com.obvolio.radar.tv.presenter.nim.observer;

import android.content.Context;
import android.os.Handler;

import com.obvolio.radar.tv.App;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberChangeDispatcher {

    public interface OnMembersChangedListener {
        void onMembersChanged(List<String> affectedAccounts);
    }

    private Handler handler;

    private List<OnMembersChangedListener> listeners = new ArrayList<>();

    /**
     * A null context falls back to App.getAppContext(). The Handler is tied to the main looper, so
     * callbacks run on the main thread whichever thread calls notifyListeners.
     */
    public TeamMemberChangeDispatcher(Context context) {
        if (context == null) {
            context = App.getAppContext();
        }

        handler = new Handler(context.getMainLooper());
    }

    public synchronized void removeListener(OnMembersChangedListener l) {
        // Null is ignored. ArrayList.remove(Object) drops only the first matching entry, so a
        // listener added twice must be removed twice.
        if (l != null) {
            listeners.remove(l);
        }

    }

    public synchronized void addListener(OnMembersChangedListener l) {
        // Duplicates are not checked: a listener added twice is called twice for each
        // notification.
        if (l != null) {
            listeners.add(l);
        }
    }

    public synchronized void notifyListeners(final List<String> accounts) {
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             List<OnMembersChangedListener> snapshot;
                             synchronized (TeamMemberChangeDispatcher.this) {
                                 snapshot = new ArrayList<>(listeners);
                             }
                             for (OnMembersChangedListener listener : snapshot) {
                                 listener.onMembersChanged(accounts);
                             }
                         }
                     }
        );
    }
}
