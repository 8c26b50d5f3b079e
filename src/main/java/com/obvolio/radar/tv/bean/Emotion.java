package com.obvolio.radar.tv.bean;

/**
 * An emoji: its text and the drawable that shows it.
 */
public class Emotion {

    public final String key;
    public final int drawableId;

    public Emotion(String key, int drawableId) {
        this.key = key;
        this.drawableId = drawableId;
    }
}
