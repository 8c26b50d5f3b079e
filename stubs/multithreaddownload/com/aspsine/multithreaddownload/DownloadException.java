// Stand-in for MultiThreadDownload (com.aspsine:multithreaddownload, not served by any registry).
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
