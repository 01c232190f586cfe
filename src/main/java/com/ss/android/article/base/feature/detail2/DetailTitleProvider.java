package com.ss.android.article.base.feature.detail2;

/**
 * Supplies the detail type of a detail page, used as the label of its events.
 */
public interface DetailTitleProvider {
    String getDetailType();
}
