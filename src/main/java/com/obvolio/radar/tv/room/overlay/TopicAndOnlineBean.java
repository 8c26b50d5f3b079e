/*
 * Plain holder for one item shown by TopicOnlineAnimation: the text content, a display type, and a
 * rank that is used only when the type is 2.
 */
package com.obvolio.radar.tv.room.overlay;

/**
 * Topic&Online bean
 */

public class TopicAndOnlineBean {
    private String content;

    public String getContent() {
        return content;
    }

    private int type; // type为2 显示贡献榜皇冠，随rankValue传入；其余正常直接显示content

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "TopicAndOnlineBean{" +
                "content='" + content + '\'' +
                ", type=" + type +
                ", rankValue=" + rankValue +
                '}';
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Read only when type is 2: a value of 1 or 2 picks the first or second crown icon, and any
     * other value picks the third.
     */
    private int rankValue;

    public int getRankValue() {
        return rankValue;
    }

    public void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }
}
