/*
 * Click handler that reports a click_titlebar_pgc event with the article's item id and the media
 * id, then opens UgcActivity for that media id with the source article_top_author.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.view.View;

import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;

import org.json.JSONException;
import org.json.JSONObject;

class TitleBarClickListener implements View.OnClickListener {
    final ArticleDetailExtra info;
    final ArticleDetailFragment fragment;

    TitleBarClickListener(ArticleDetailFragment fragment, ArticleDetailExtra articleDetailExtra) {
        this.fragment = fragment;
        this.info = articleDetailExtra;
    }

    @Override
    public void onClick(View v) {
        JSONObject jbs = new JSONObject();
        // A JSONException is only printed, so the event is still reported with whatever fields
        // were added before the failure.
        try {
            jbs.put("item_id", this.fragment.isReady.itemId);
            jbs.put("media_id", this.info.mediaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.fragment.reportEvent("click_titlebar_pgc", jbs);
        UgcActivity.startActivityById(this.fragment.context, this.info.mediaId, "article_top_author");
    }
}
