// Stand-in for MultiThreadDownload (com.aspsine:multithreaddownload, not served by any registry).
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {

    int maxThreadNum = 10;
    int threadNum = 1;

    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = maxThreadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }
}
