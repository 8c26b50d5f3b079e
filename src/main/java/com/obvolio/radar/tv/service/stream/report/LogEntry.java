package com.obvolio.radar.tv.service.stream.report;

import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.network.upload.HttpUploader;
import com.obvolio.radar.tv.util.LogUtil;

import java.net.URLEncoder;

import okhttp3.Response;

/**
 * One client log record, posted as a form to the log server (NetworkManager.logUrl) when run.
 */
public class LogEntry implements Runnable {

    private final String[][] fields;

    public LogEntry(String logType, String city, String area, String countryCode, String countryName,
                    String account, String level, String transaction, String extend) {
        fields = new String[][]{{"logType", logType}, {"city", city}, {"area", area},
                {"countryCode", countryCode}, {"countryName", countryName}, {"account", account},
                {"level", level}, {"transaction", transaction}, {"extend", extend}};
    }

    @Override
    public void run() {
        StringBuilder body = new StringBuilder("method=log");
        try {
            for (String[] field : fields) {
                body.append('&').append(field[0]).append('=')
                        .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
            Response response = HttpUploader.postFormSync(NetworkManager.logUrl, body.toString());
            response.close();
        } catch (Exception e) {
            LogUtil.e("LogEntry", "log upload failed", e);
        }
    }
}
