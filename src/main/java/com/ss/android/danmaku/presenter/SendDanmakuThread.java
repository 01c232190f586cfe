/*
 * Posts one user-written danmaku to the send endpoint off the main thread and logs the outcome.
 * onSendDanmaku builds it with the offset, text, item id and the item already drawn locally. On
 * success the server timestamp becomes the item's danmakuId, which later digg and bury events
 * report. No network, a null reply, an unparsable acknowledgement, an error result or any
 * throwable counts as failure. Failures log pub_fail and successes log pub_done.
 */
package com.ss.android.danmaku.presenter;

import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.settings.SettingsManager;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;
import com.ss.android.danmaku.proto.DanmakuAck;
import com.ss.android.http.legacy.NameValuePair;
import com.ss.android.protobuf.ProtoParser;

import java.util.ArrayList;

import org.json.JSONObject;

class SendDanmakuThread extends DetailEventUtils {

    final DanmakuPresenter presenter;
    final long offsetTime;
    final String text;
    final long itemId;
    final DanmakuItemModel danmaku;

    SendDanmakuThread(DanmakuPresenter presenter, String threadName, long offsetTime,
                      String text, long itemId, DanmakuItemModel danmaku) {
        super(threadName);
        this.presenter = presenter;
        this.offsetTime = offsetTime;
        this.text = text;
        this.itemId = itemId;
        this.danmaku = danmaku;
    }

    @Override
    public void run() {
        // Stays false unless the acknowledgement reports success.
        boolean sendSuccess = false;
        if (!NetworkUtils.isNetworkAvailable()) {
            sendSuccess = false;
        } else {
            try {

                ArrayList<NameValuePair> e = new ArrayList<>();
                // Negative offsets are clamped to 0; e.g. a start of 50 gives 50 - 100 = -50,
                // which is sent as 0.
                e.add(new NameValuePair("offset_time", String.valueOf(Math.max(this.offsetTime, 0L))));
                e.add(new NameValuePair("text", this.text));
                e.add(new NameValuePair("item_id", String.valueOf(this.itemId)));
                // The reply is read as a protobuf DanmakuAck below.
                e.add(new NameValuePair("format", "pb"));
                e.add(new NameValuePair("group_id", String.valueOf(this.presenter.groupId)));
                // 1 when the text equals the presenter's hint text and 0 otherwise;
                // TextUtils.equals handles null.
                e.add(new NameValuePair("input_type", String.valueOf(DeviceUtils.booleanToInt(TextUtils.equals(this.presenter.hintText, this.text)))));
                byte[] response = NetworkUtils.requestBytes(ArticleUrls.DANMAKU_SEND, e, null, null, null, true);
                if (response == null) {
                    sendSuccess = false;
                } else {
                    DanmakuAck res = ProtoParser.parse(response, new DanmakuAck());
                    if (res != null && res.result != null) {
                        // The server message is shown only in debug mode.
                        if (!TextUtils.isEmpty(res.message) && DeviceUtils.isDebugMode()) {
                            ToastHelper.show(AppContext.getAppContext(), res.message);
                        }

                        if (res.result.isSuccess()) {
                            this.danmaku.danmakuId = res.timestamp;
                            sendSuccess = true;
                        } else {
                            // Result code 31009 turns off the options flag in stored settings and
                            // saves it, when options exist.
                            if (res.result.code == 31009) {
                                SettingsManager instance = SettingsManager.getInstance();
                                if (instance.getSettings().options != null) {
                                    instance.getSettings().options.enabled = false;
                                    instance.save();
                                }
                            }

                            sendSuccess = false;
                        }
                    } else {
                        sendSuccess = false;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                sendSuccess = false;
            }

        }

        // Unlike the digg events, this one has no danmaku_id. The video time is read when the send
        // finishes, not when it started.
        JSONObject json = new JSONObject();
        if (this.presenter.danmakuSendView != null) {
            JsonUtils.putPairs(json, "position", this.presenter.danmakuSendView.isListMode() ? "list" : "detail", "video_time", "" + this.presenter.videoCurrentTime, "video_pct", "" + this.presenter.danmakuSendView.getVideoPct());
        }

        if (DanmakuPresenter.DEBUG) {
            Logger.d("DanmakuPresenter", "SendDanmakuThread:sendSuccess = " + sendSuccess);
        }

        EventLogger.onEvent(AppContext.get().getApplicationContext(), "danmaku", sendSuccess ? "pub_done" : "pub_fail", this.presenter.groupId, 0L, json);
    }
}
