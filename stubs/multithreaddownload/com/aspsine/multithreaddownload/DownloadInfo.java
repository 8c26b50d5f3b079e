// Stand-in for MultiThreadDownload (com.aspsine:multithreaddownload, not served by any registry).
package com.aspsine.multithreaddownload;

/** How far a download has come: bytes done, total bytes and percent. */
public class DownloadInfo {

    volatile long finished;
    volatile long length;
    volatile int progress;

    public long getFinished() {
        return finished;
    }

    public long getLength() {
        return length;
    }

    public int getProgress() {
        return progress;
    }
}
