/*
 * Holds mutable state for one bubble drawn by BubbleView: position x and y, a width in pixels and
 * an alpha. It also holds a sideways step speedX and size, which BubbleView uses as the upward
 * step per frame rather than as a drawn size. Setters store values without checks.
 */
package com.obvolio.radar.tv.ui.animation.bubble;

/**
 * @Description：气泡动画辅助类
 */


public class BubbleParticle {

    private float x, y, size;
    private int alpha;
    private float speedX;
    private int width;

    public void setX(float x) {
        this.x = x;
    }

    public int getWidth() {
        return width;
    }

    public float getSpeedX() {
        return speedX;
    }

    public float getSize() {
        return size;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getAlpha() {
        return alpha;
    }


    public void setWidth(int bitmapWidth) {
        this.width = bitmapWidth;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }
}
