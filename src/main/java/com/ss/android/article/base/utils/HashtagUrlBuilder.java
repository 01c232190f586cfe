package com.ss.android.article.base.utils;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.common.util.UrlBuilder;

/**
 * The stay-page parameters of a screen: the category it is logged under, read from the launching
 * intent's extra with a fallback, and the activities that count as part of the same stay. For a
 * hashtag screen it also builds the stream URL of the hashtag under that category.
 */
public class HashtagUrlBuilder {

    public final String category;

    public Class[] classes;

    private HashtagUrlBuilder(String category) {
        this.category = category;
    }

    public static HashtagUrlBuilder create(Activity activity, String key, String fallback) {
        return new HashtagUrlBuilder(getExtra(activity, key, fallback));
    }

    /**
     * The intent's string extra under key, or fallback when there is no intent or the extra is empty.
     */
    public static String getExtra(Activity activity, String key, String fallback) {
        Intent intent = activity != null ? activity.getIntent() : null;
        String value = intent != null ? intent.getStringExtra(key) : null;
        return StringUtils.isEmpty(value) ? fallback : value;
    }

    public HashtagUrlBuilder withClasses(Class[] classes) {
        this.classes = classes;
        return this;
    }

    public String build(long hashtagId) {
        return new UrlBuilder(ArticleUrls.VIDEO_STREAM)
                .addParam("category", category)
                .addParam("hashtag_id", String.valueOf(hashtagId))
                .build();
    }
}
