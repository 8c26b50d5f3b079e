package com.obvolio.radar.tv.bean;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * A row of the conversation list: the recent contact, with its time and unread count taken when
 * the row was made.
 */
public class RecentContactWrap {
    public RecentContact recentContact;
    public long time;
    public int unReadCount;

    public RecentContactWrap(RecentContact recentContact) {
        this.recentContact = recentContact;
        this.time = recentContact.getTime();
        this.unReadCount = recentContact.getUnreadCount();
    }
}
