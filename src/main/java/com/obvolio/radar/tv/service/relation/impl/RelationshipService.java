/*
 * Wraps the shared relation manager for a caller that owns an Android Handler. Each public API
 * method passes its arguments and one of this object's callbacks to the manager, and each callback
 * turns the asynchronous result into a Message on the handler returned by getHandler(). Most
 * results go out with a positive what code and the result object as obj, and errors go out with
 * the negated code and the Exception, so the handler's owner tells operations apart by what alone.
 * The manager is fetched once in the constructor; if it is null, every API call does nothing.
 * release() destroys that manager, which the factory shares across the whole process.
 */
package com.obvolio.radar.tv.service.relation.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.service.base.HandlerHolder;
import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.service.bean.WatchResponseInfo;
import com.obvolio.radar.tv.service.callback2.InfoCallback;
import com.obvolio.radar.tv.service.callback2.ListCallback;
import com.obvolio.radar.tv.service.callback2.ReportCallback;
import com.obvolio.radar.tv.service.callback2.WatchCallback;
import com.obvolio.radar.tv.service.relation.manager.RelationManager;
import com.obvolio.radar.tv.service.relation.manager.RelationManagerFactory;
import com.obvolio.radar.tv.service.relation.model.RelationInfo;
import com.obvolio.radar.tv.service.relation.model.StatusListener;

import java.util.List;

/**
 * Interact with webservice, response data will be send to handler.
 */
public class RelationshipService extends HandlerHolder {
    ///////////////////////////////////////////////////////////////////////////
    // report
    ///////////////////////////////////////////////////////////////////////////
    public ReportCallback reportCallback = new ReportCallback() {
        @Override
        public void onReported(ReportResponseInfo info) {
            // Posts what 350 with the ReportResponseInfo as obj, to be handled later on the
            // handler's own thread.
            Message msg = getHandler().obtainMessage(350, info);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception e, String desc) {
            // The error path reuses the code negated and carries the Exception as obj; desc is not
            // forwarded, so the handler sees only the Exception.
            Message msg = getHandler().obtainMessage(-350, e);
            getHandler().sendMessage(msg);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // mute
    ///////////////////////////////////////////////////////////////////////////
    public InfoCallback muteCallback = new InfoCallback() {
        @Override
        public void onInfoLoaded(RelationInfo info) {
            // muteUser results arrive here and are posted as what 353 with the RelationInfo.
            Message msg = getHandler().obtainMessage(353, info);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception e, String desc) {
            Message msg = getHandler().obtainMessage(-353, e);
            getHandler().sendMessage(msg);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // watch
    ///////////////////////////////////////////////////////////////////////////
    private WatchCallback watchCallback = new WatchCallback() {
        @Override
        public void onWatchLoaded(WatchResponseInfo info) {
            // queryWatchStatus results are posted as what 515 with the WatchResponseInfo.
            Message msg = getHandler().obtainMessage(515, info);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception e, String desc) {
            Message msg = getHandler().obtainMessage(-515, e);
            getHandler().sendMessage(msg);
        }
    };

    /**
     * Used by unMuteUser: success posts 514 with the RelationInfo, and an error posts -514 with
     * the Exception.
     */
    private InfoCallback unMuteCallback = new InfoCallback() {
        @Override
        public void onInfoLoaded(RelationInfo info) {
            Message msg = getHandler().obtainMessage(514, info);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception e, String desc) {
            Message msg = getHandler().obtainMessage(-514, e);
            getHandler().sendMessage(msg);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // callback:query user list
    ///////////////////////////////////////////////////////////////////////////
    private ListCallback listCallback = new ListCallback() {
        @Override
        public void onListLoaded(List<SpecialUserBean> list) {
            // queryFollowList pages are posted as what 513 with the list of SpecialUserBean as
            // obj.
            Message msg = getHandler().obtainMessage(513, list);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onDetailLoaded(StatusListener info) {
            // Unlike the other callbacks, the negative code here carries a StatusListener detail
            // object rather than an Exception, so a handler for -513 must expect that type in obj.
            Message msg = getHandler().obtainMessage(-513, info);
            getHandler().sendMessage(msg);
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Factory
    ///////////////////////////////////////////////////////////////////////////
    private RelationManager manager = null;

    /**
     * The context must be non-null: the factory returns null for a null context, which leaves
     * manager null, so reportUser, setBlackList and muteUser then return false and the other calls
     * do nothing.
     */
    public RelationshipService(Context context, Handler handler) {
        super(context, handler);
        // These callbacks are created but never kept.
        new InfoCallback() {
            @Override
            public void onInfoLoaded(RelationInfo info) {
                Message msg = getHandler().obtainMessage(352, info);
                getHandler().sendMessage(msg);
            }

            @Override
            public void onError(Exception e, String desc) {
                Message msg = getHandler().obtainMessage(-352, e);
                getHandler().sendMessage(msg);
            }
        };
        new InfoCallback() {
            @Override
            public void onInfoLoaded(RelationInfo info) {
                Message msg = getHandler().obtainMessage(514, info);
                getHandler().sendMessage(msg);
            }

            @Override
            public void onError(Exception e, String desc) {
                Message msg = getHandler().obtainMessage(-514, e);
                getHandler().sendMessage(msg);
            }
        };
        // The cast works because the factory declares Destroyable but only ever builds
        // RelationManagerImpl; every service gets that same instance.
        manager = (RelationManager) RelationManagerFactory.getInstance(context);
    }

    ///////////////////////////////////////////////////////////////////////////
    // API
    ///////////////////////////////////////////////////////////////////////////
    public boolean reportUser(String reporterId, String userId, String reason) {
        if (manager != null) {
            // Returns the manager's own result, which in the shown implementation is false only
            // for a null callback.
            return manager.reportUser(reportCallback, reporterId, userId, reason);
        }
        return false;
    }

    /**
     * Calls destroy on the shared manager, which sets every stored request callback to
     * setEnabled(false) and stops every stored task; the reference is kept, so later API calls
     * still reach the manager and start new requests.
     */
    public void release() {
        if (manager != null) {
            manager.destroy();
        }
    }

    public boolean setBlackList(String reporterId, String userId) {
        if (manager != null) {
            // A new callback for each call captures reporterId, so the RelationInfo that comes
            // back is stamped with it before it is posted.
            InfoCallback callback = new UserNameCallback(reporterId);
            return manager.setBlackList(callback, reporterId, userId);
        }
        return false;
    }

    /**
     * Holds the string given at construction, which setBlackList fills with reporterId, writes it
     * onto each returned RelationInfo, then posts what 352; an error posts -352 with the
     * Exception.
     */
    private class UserNameCallback implements InfoCallback {
        private final String userName;

        public UserNameCallback(String userId) {
            this.userName = userId;
        }

        @Override
        public void onInfoLoaded(RelationInfo info) {
            // Precondition: the manager delivers a non-null RelationInfo, since setName is called
            // on it directly before the message is built.
            info.setName(userName);
            Message msg = getHandler().obtainMessage(352, info);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception e, String desc) {
            Message msg = getHandler().obtainMessage(-352, e);
            getHandler().sendMessage(msg);
        }
    }

    public boolean muteUser(String reporterId, String userId) {
        if (manager != null) {
            return manager.muteUser(muteCallback, reporterId, userId);
        }
        return false;
    }

    /**
     * Returns true whether or not a manager exists, and ignores the manager's own result;
     * queryFollowList and queryWatchStatus do the same, while reportUser, setBlackList and
     * muteUser return false when there is no manager.
     */
    public boolean unMuteUser(String reporterId, String userId) {
        if (manager != null) {
            manager.unMuteUser(unMuteCallback, reporterId, userId);
        }
        return true;
    }

    public boolean queryFollowList(String userId, int page) {
        if (manager != null) {
            manager.queryFollowList(userId, page, listCallback);
        }
        return true;
    }

    public boolean queryWatchStatus(String userID) {
        if (manager != null) {
            manager.queryWatchStatus(watchCallback, userID);
        }
        return true;
    }
}
