/*
 * Runnable that clears the fragment's input text by calling setInputText with an empty string each
 * time it runs.
 */
package com.ss.android.article.base.feature.detail2.fragment;

class ClearTextRunnable implements Runnable {
    final ArticleDetailFragment fragment;

    ClearTextRunnable(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.setInputText("");
    }
}
