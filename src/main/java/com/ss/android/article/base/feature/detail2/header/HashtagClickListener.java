/*
 * When the header's article has a hashtag, a tap logs a hashtag click labelled with the header's
 * source name. The event carries the group and hashtag ids and an extra holding the detail
 * position and the article's hashtag log fields. The hashtag's schema URL is then opened.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.view.View;

import com.ss.android.article.base.feature.model.Hashtag;
import com.ss.android.common.event.EventLogger;
import com.ss.android.newmedia.util.AdUtils;

import org.json.JSONException;
import org.json.JSONObject;

class HashtagClickListener implements View.OnClickListener {
    final VideoInfoHolder header;

    HashtagClickListener(VideoInfoHolder header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        if (header.article != null && header.article.hashtag != null) {
            JSONObject extra = new JSONObject();
            // A JSON failure is ignored, so the event is still sent with whatever extra fields
            // were set.
            try {
                extra.put("position", "detail");
                Hashtag.attachToLog(header.article, extra);
            } catch (JSONException e) {
                //ignored
            }
            EventLogger.onEvent(header.context, "hashtag", "click_" + header.sourceName, header.article.groupId, header.article.hashtag.id, extra);
            AdUtils.openUrl(header.context, header.article.hashtag.buildSchemaUrl());
        }
    }
}
