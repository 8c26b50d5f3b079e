package com.obvolio.radar.tv.ui.animation.bean;

/**
 * One animation file of a gift to download: its url (bundle), and how far its download has come.
 * Status 4 is stopped, the only state a download starts from.
 */
public class AeBean {

    private String bundle;
    private int progress;
    private boolean download;
    private int status = 4;

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    /** The last part of the url without its extension, the name the animation looks its images up by. */
    public String getFileName() {
        String name = bundle.substring(bundle.lastIndexOf('/') + 1);
        int index = name.lastIndexOf('.');
        return index == -1 ? name : name.substring(0, index);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
