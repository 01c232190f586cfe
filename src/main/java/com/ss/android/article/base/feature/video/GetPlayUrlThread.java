package com.ss.android.article.base.feature.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

import java.net.SocketTimeoutException;

/**
 * Asks the server for the play URLs of one video and replies to the handler: message 10 with a
 * PlayUrlResponse, or 11 when both tries failed. The reply's data holds video_id, url, and per
 * try error1/error2 ("time out", "api fail", "empty response" or the exception) and
 * data_error1/data_error2 (the body that could not be read).
 */
public class GetPlayUrlThread extends Thread {

    private final Handler handler;
    private final int sourceType;
    private final String videoId;
    private final long itemId;
    private final String category;
    private final int playType;
    private final long adId;
    private final boolean forPlay;
    private volatile boolean cancelled;

    public GetPlayUrlThread(Handler handler, int sourceType, String videoId, long itemId,
                            String category, int playType, long adId, boolean forPlay) {
        super("GetPlayUrlThread");
        this.handler = handler;
        this.sourceType = sourceType;
        this.videoId = videoId;
        this.itemId = itemId;
        this.category = category;
        this.playType = playType;
        this.adId = adId;
        this.forPlay = forPlay;
    }

    public void startFetch() {
        start();
    }

    /**
     * No reply is sent once cancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    String buildUrl() {
        UrlBuilder builder = new UrlBuilder(ArticleUrls.VIDEO_URLS);
        builder.addParam("video_id", videoId);
        builder.addParam("item_id", String.valueOf(itemId));
        builder.addParam("source_type", sourceType);
        if (!TextUtils.isEmpty(category)) {
            builder.addParam("category", category);
        }
        builder.addParam("play_type", playType);
        if (adId > 0) {
            builder.addParam("ad_id", String.valueOf(adId));
        }
        builder.addParam("is_play", forPlay ? 1 : 0);
        return builder.build();
    }

    @Override
    public void run() {
        String url = buildUrl();
        Bundle data = new Bundle();
        data.putString("video_id", videoId);
        data.putString("url", url);
        PlayUrlResponse response = null;
        for (int i = 1; i <= 2 && response == null && !cancelled; i++) {
            String body = null;
            try {
                body = NetworkUtils2.executeGet(-1, url);
                if (TextUtils.isEmpty(body)) {
                    data.putString("error" + i, "empty response");
                    continue;
                }
                JSONObject json = new JSONObject(body);
                if (!"success".equals(json.optString("message"))) {
                    data.putString("error" + i, "api fail");
                    data.putString("data_error" + i, body);
                    continue;
                }
                JSONObject info = json.optJSONObject("data");
                TrafficInfo trafficInfo = new TrafficInfo();
                trafficInfo.parse(info != null ? info : json);
                if (TextUtils.isEmpty(trafficInfo.videoId)) {
                    trafficInfo.videoId = videoId;
                }
                response = new PlayUrlResponse();
                response.videoInfo = trafficInfo;
            } catch (Exception e) {
                if (e instanceof SocketTimeoutException) {
                    data.putString("error" + i, "time out");
                } else {
                    data.putString("error" + i, String.valueOf(e));
                    if (body != null) {
                        data.putString("data_error" + i, body);
                    }
                }
            }
        }
        if (cancelled || handler == null) {
            return;
        }
        Message message = handler.obtainMessage(response != null ? 10 : 11, response);
        message.setData(data);
        handler.sendMessage(message);
    }
}
