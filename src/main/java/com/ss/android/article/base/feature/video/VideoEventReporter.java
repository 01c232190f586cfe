/*
 * Reports user actions on one video item to EventLogger, adding the item's ids to each event's
 * JSON parameters. setItem must run first: every send method does nothing unless the stored
 * Article is non-null with a positive groupId. Every event carries that groupId and the stored
 * position. fillItemInfo writes item_id, aggr_type and video_subject_id into the parameter object.
 */
package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.event.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频事件上报工具类
 */
public class VideoEventReporter {

    private Context mContext;

    private String mTag;

    private Article mItem;

    private long mPosition;

    private long mDuration;

    public VideoEventReporter(Context context) {
        mContext = context;
    }

    /**
     * 设置视频所属的item
     */
    public void setItem(String tag, Article item, long position, long duration) {
        // Fields are simply overwritten, so events after a second call describe the new item;
        // mDuration is stored but never read in the code shown.
        mTag = tag;
        mItem = item;
        mPosition = position;
        mDuration = duration;
    }

    /**
     * 直接上报视频事件
     */
    public void sendLabelEvent(String label) {
        // Uses the stored tag as the event category, so an empty tag or label sends nothing.
        sendPairEvent(mTag, label);
    }

    /**
     * 特殊的上报视频事件,其中会加上一些参数
     * @param label 事件名称
     * @param params 参数
     */
    public void sendEventWithExtra(String label, JSONObject params) {
        // Unlike the other send methods this does not check mTag or label for emptiness; the
        // caller's params object gets the item keys added in place.
        if (mItem != null && mItem.groupId > 0) {
            EventLogger.onEvent(mContext, mTag, label, mItem.groupId, mPosition, fillItemInfo(mItem, params));
        }
    }

    /**
     * 上报全屏事件
     */
    public void sendFullscreenEvent(String category, String tag, boolean isPortrait, JSONObject params) {
        if (mItem != null && mItem.groupId > 0 && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(tag)) {
            JSONObject obj = fillItemInfo(mItem, params);
            try {
                // fillItemInfo has already written into the same object, so the caller's params
                // also gain fullscreen_type.
                obj.put("fullscreen_type", isPortrait ? "portrait" : "landscape");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventLogger.onEvent(mContext, category, tag, mItem.groupId, mPosition, obj);
        }
    }

    /**
     * 上报简单的视频事件
     */
    public void sendPairEvent(String category, String tag) {
        if (mItem != null && mItem.groupId > 0 && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(tag)) {
            EventLogger.onEvent(mContext, category, tag, mItem.groupId, mPosition, fillItemInfo(mItem, null));
        }
    }

    /**
     * Writes into the object it is given rather than a copy, creating one only for null; a failing
     * put is swallowed and leaves the object partly filled.
     */
    private static JSONObject fillItemInfo(Article item, JSONObject json) {
        if (null == json) {
            json = new JSONObject();
        }

        try {
			if (null != item) {
				json.put("item_id", item.itemId);
				json.put("aggr_type", item.subType);
				json.put("video_subject_id", item.videoSubjectId);
			}
		} catch (Throwable throwable) {
			// ignore
		}

        return json;
    }
}
