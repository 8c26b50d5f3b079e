package com.obvolio.radar.tv.flow.bean.bus;

/**
 * Bus event: the moments of uid are to leave the feed.
 */
public class Unfollow {
    public String uid;
}
