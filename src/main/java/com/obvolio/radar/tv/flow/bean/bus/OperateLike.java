package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.flow.bean.PostLike;

import java.util.List;

/**
 * Bus event: a like on momentId; type 1 liked, 2 unliked, 3 like list reloaded.
 */
public class OperateLike {
    public int type;
    public String momentId;
    public int totalLikeNum;
    public List<PostLike> likes;
}
