package com.ss.android.article.base.utils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.model.Article;

/**
 * Keys of related-video impressions. The request URLs themselves stand in
 * feature.app.constants.ArticleUrls.
 */
public class ArticleUrls {

    private ArticleUrls() {
    }

    /**
     * The article's key (item id first, else group id), followed by the video id when one is given.
     */
    public static String buildUrl(long groupId, long itemId, String videoId) {
        String key = Article.buildKey(groupId, itemId);
        return StringUtils.isEmpty(videoId) ? key : key + "_" + videoId;
    }
}
