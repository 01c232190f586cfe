package com.ss.android.offline.download;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.collection.MessageHandler;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.video.ClarityInfo;
import com.ss.android.article.base.feature.video.TrafficInfo;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one video into the offline directory, under its video id, going on from the bytes
 * already there. It asks the server for the play urls of the chosen clarity first. It reports to
 * the handler on the main thread: 0 progress (percent and bytes a second), 1 no video to fetch,
 * 2 done, 3 paused by cancel(), 4 failed.
 */
public class DownloadWorker extends Thread {
    private final OfflineVideoRecord info;
    private final WeakHandler handler;
    private volatile boolean canceled;

    public DownloadWorker(OfflineVideoRecord info, MessageHandler.Callback callback) {
        super("OfflineDownloadWorker");
        this.info = info;
        // the callback is held strongly by its task, so the weak reference lasts as long as that
        this.handler = new WeakHandler(Looper.getMainLooper(), callback);
    }

    public static void saveTask(OfflineVideoRecord record) {
        TaskDatabase.getInstance().saveTask(record);
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        String url;
        try {
            url = getVideoUrl();
        } catch (Exception e) {
            send(4, -1, -1);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            send(1, -1, -1);
            return;
        }
        File file = new File(DownloadManager.getInstance().offlineDir + info.videoId);
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            long have = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                // the file is whole already
                send(2, 100, 0);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                send(code >= 400 && code < 500 ? 1 : 4, -1, -1);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLength();
            long total = length >= 0 ? have + length : -1;
            if (total > 0 && info.size != total) {
                info.size = total;
                saveTask(info);
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long done = have;
                long windowStart = System.currentTimeMillis();
                long windowBytes = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) {
                        send(3, -1, -1);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    windowBytes += n;
                    long now = System.currentTimeMillis();
                    if (now - windowStart >= 1000) {
                        int speed = (int) (windowBytes * 1000 / (now - windowStart));
                        send(0, total > 0 ? (int) (done * 100 / total) : -1, speed);
                        windowStart = now;
                        windowBytes = 0;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (canceled) {
                send(3, -1, -1);
            } else {
                send(0, 100, 0);
                send(2, 100, 0);
            }
        } catch (IOException e) {
            send(canceled ? 3 : 4, -1, -1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The main url of the clarity kept in the record's "other" (the first one there is when that
     * clarity is missing); null when the server has none.
     */
    private String getVideoUrl() throws Exception {
        JSONObject other = TextUtils.isEmpty(info.other) ? new JSONObject() : new JSONObject(info.other);
        UrlBuilder builder = new UrlBuilder(ArticleUrls.VIDEO_URLS);
        builder.addParam("video_id", info.videoId);
        builder.addParam("item_id", String.valueOf(other.optLong("item_id")));
        builder.addParam("is_play", 0);
        JSONObject json = new JSONObject(NetworkUtils2.executeGet(-1, builder.build()));
        JSONObject data = json.optJSONObject("data");
        TrafficInfo trafficInfo = new TrafficInfo();
        trafficInfo.parse(data != null ? data : json);
        ClarityInfo clarity = trafficInfo.getVideo(other.optInt("clarity", -1));
        if (clarity == null && trafficInfo.getVideoList().size() > 0) {
            clarity = trafficInfo.getVideoList().valueAt(0);
        }
        return clarity != null ? clarity.mainUrl : null;
    }

    private void send(int what, int progress, int speed) {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putInt("progress", progress);
        data.putInt("speed", speed);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
