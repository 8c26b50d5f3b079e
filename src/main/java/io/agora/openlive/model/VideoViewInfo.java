/*
 * Mutable per-user tile state. The constructor sets uid, render view, status and volume. The
 * display extras (name, image, type, mute and show flags) are set only through setters and are
 * otherwise false, 0 or null. The m-prefixed fields are public and also have getters and setters,
 * so both paths read and write the same values. toString prints the uid unsigned.
 */
package io.agora.openlive.model;

import android.view.SurfaceView;

public class VideoViewInfo {
    public static final int VIDEO_MUTED = 1;
    public static final int DEFAULT_VOLUME = 0;
    public static final int DEFAULT_STATUS = 0;
    public static final int VIDEO_PAUSED = 1;
    public static final int AUDIO_MUTED = 2;
    public int mUid;
    public SurfaceView mView;
    public int mStatus;
    public int mVolume;
    private String userImg;
    private String userName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Field order doesn't matter in Java: type is declared after its accessors but starts at 0
     * like the other ints.
     */
    private int type;
    private boolean isMute;
    private boolean showCount;
    private boolean showVideoView;

    public boolean isShowVideoView() {
        return showVideoView;
    }

    public void setShowVideoView(boolean showVideoView) {
        this.showVideoView = showVideoView;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isShowCount() {
        return showCount;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    /**
     * Stores the four values as given, with no range or null checks; userName, userImg, type and
     * the flags stay unset.
     */
    public VideoViewInfo(int mUid, SurfaceView mView, int mStatus, int mVolume) {
        this.mUid = mUid;
        this.mView = mView;
        this.mStatus = mStatus;
        this.mVolume = mVolume;
    }

    public int getmUid() {
        return mUid;
    }

    public void setmUid(int mUid) {
        this.mUid = mUid;
    }

    public SurfaceView getmView() {
        return mView;
    }

    public void setmView(SurfaceView mView) {
        this.mView = mView;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getmVolume() {
        return mVolume;
    }

    public void setmVolume(int mVolume) {
        this.mVolume = mVolume;
    }

    @Override
    public String toString() {
        // Masks uid to an unsigned long so large uids read as positive; uid -2 prints as
        // 4294967294. The view prints through its own toString.
        return "VideoViewInfo{" + "mUid=" + (mUid & 0xFFFFFFFFL) + ", mView=" + mView + ", mStatus=" + mStatus + ", mVolume=" + mVolume + '}';
    }

}
