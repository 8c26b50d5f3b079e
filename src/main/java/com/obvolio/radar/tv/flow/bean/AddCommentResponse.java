/*
 * Gson target for the reply to posting a comment: the created Comment under "info" and the integer
 * result code "ret", which stays 0 when the key is missing.
 */
package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCommentResponse {

    @SerializedName("info")
    @Expose
    private Comment comment;

    @SerializedName("ret")
    @Expose
    private int ret;

    public Comment getComment() {
        return comment;
    }

    public int getRet() {
        return ret;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "AddCommentResponse{" +
                "comment=" + comment +
                ", ret=" + ret +
                '}';
    }
}
