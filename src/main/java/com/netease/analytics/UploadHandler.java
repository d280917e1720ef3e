package com.netease.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.logging.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the analytics payloads (Pair2 of JSON lines and the collector's address) on the upload thread: events
 * (what 0; the session handler then removes them, or keeps them marked for the next upload) and the app activation
 * (what 3; marked as done once the collector took it). An upload succeeds when the collector answers 200.
 */
class UploadHandler extends Handler {

    private final SessionHandler session;
    private final Settings2 settings;

    UploadHandler(SessionHandler session, Looper looper, Settings2 settings) {
        super(looper);
        this.session = session;
        this.settings = settings;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what != 0 && msg.what != 3) {
            Logger.debug("DA.UploadHandler", "Not sent, message " + msg.what);
            return;
        }
        StatisticsTracker.Pair2<String, String> payload = (StatisticsTracker.Pair2<String, String>) msg.obj;
        boolean sent = post(settings.collectorUrl(payload.second), payload.first);
        if (msg.what == 0) {
            session.sendEmptyMessage(sent ? SessionHandler.MSG_REMOVE_UPLOADED : SessionHandler.MSG_FINISH_UPLOADING);
        } else if (sent) {
            session.sendEmptyMessage(SessionHandler.MSG_MARK_APP_ACTIVATED);
        }
    }

    private static boolean post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Logger.debug("DA.UploadHandler", "Upload failed: " + e);
            return false;
        }
    }
}
