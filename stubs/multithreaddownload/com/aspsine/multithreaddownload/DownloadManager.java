// Stand-in for MultiThreadDownload (com.aspsine:multithreaddownload, not served by any registry).
// Downloads each request over HTTP into its folder on a background thread (one thread per
// download), reporting progress to the callback; the download info is kept by tag.
package com.aspsine.multithreaddownload;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, DownloadInfo> infos = new ConcurrentHashMap<>();
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DownloadConfiguration configuration) {
        executor = Executors.newFixedThreadPool(Math.max(1, configuration.maxThreadNum));
    }

    public DownloadInfo getDownloadInfo(String tag) {
        return infos.get(tag);
    }

    public void delete(String tag) {
        infos.remove(tag);
    }

    public void download(final DownloadRequest request, final String tag, final CallBack callBack) {
        final DownloadInfo info = new DownloadInfo();
        infos.put(tag, info);
        callBack.onStarted();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    callBack.onConnecting();
                    connection = (HttpURLConnection) new URL(request.uri).openConnection();
                    info.length = connection.getContentLength();
                    callBack.onConnected(info.length, "bytes".equals(connection.getHeaderField("Accept-Ranges")));
                    request.folder.mkdirs();
                    File file = new File(request.folder, String.valueOf(request.title));
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            info.finished += n;
                            info.progress = info.length > 0 ? (int) (info.finished * 100 / info.length) : 0;
                            callBack.onProgress(info.finished, info.length, info.progress);
                        }
                    }
                    info.length = info.finished;
                    info.progress = 100;
                    callBack.onCompleted();
                } catch (IOException e) {
                    callBack.onFailed(new DownloadException("download failed: " + request.uri, e));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
