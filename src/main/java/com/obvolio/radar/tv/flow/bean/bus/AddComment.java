package com.obvolio.radar.tv.flow.bean.bus;

import com.obvolio.radar.tv.flow.bean.Comment;

import java.util.List;

/**
 * Bus event: a moment's comments changed (a comment added or deleted); comment is the one added.
 */
public class AddComment {
    public String momentId;
    public int totalCommentNum;
    public Comment comment;
    public List<Comment> comments;
}
