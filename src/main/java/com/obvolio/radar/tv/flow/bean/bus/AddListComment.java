package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.flow.bean.Comment;

import java.util.List;

/**
 * A moment's latest cached comments with its comment count, read back after an AddComment event.
 */
public class AddListComment {
    public String momentId;
    public int totalCommentNum;
    public List<Comment> comments;
}
