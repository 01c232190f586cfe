package com.ss.android.article.base.feature.detail2;

/**
 * Supplies the title shown for a detail page.
 */
public interface DetailTitleProvider {
    String getTitle();
}
