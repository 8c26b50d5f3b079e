/*
 * Wraps a single int score, which stays 0 until setScore is called.
 */
package com.obvolio.radar.tv.service.bean;

public class Score {
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    private int score;
}
