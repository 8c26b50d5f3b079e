/*
 * Plain mutable holder for one user's video statistics: width, height, frame rate, send and
 * receive quality labels, and uid. There is no validation and no constructor logic, so unset
 * fields stay 0 or null.
 */
package io.agora.openlive.model;

public class StatsData {
    private int framerate;
    private int height;
    private String recvQuality;
    private String sendQuality;
    /**
     * A long rather than an int, so it can hold the engine's int uid in unsigned form; uid -1 is
     * stored as 4294967295 after uid & 0xFFFFFFFFL.
     */
    private long uid;
    private int width;


    public int getFramerate() {
        return this.framerate;
    }

    public int getHeight() {
        return this.height;
    }

    public String getRecvQuality() {
        return this.recvQuality;
    }

    public String getSendQuality() {
        return this.sendQuality;
    }

    public long getUid() {
        return this.uid;
    }

    public int getWidth() {
        return this.width;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRecvQuality(String recvQuality) {
        this.recvQuality = recvQuality;
    }

    public void setSendQuality(String sendQuality) {
        this.sendQuality = sendQuality;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
