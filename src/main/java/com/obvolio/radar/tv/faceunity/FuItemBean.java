package com.obvolio.radar.tv.faceunity;

/**
 * One face sticker of the getPaster list: the URL of its effect bundle (also the download tag),
 * and how far its download has come.
 */
public class FuItemBean {
    private String bundle;
    private int progress;
    private String downloadPerSize;
    private boolean download;

    public String getBundle() {
        return bundle;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isDownload() {
        return download;
    }
}
