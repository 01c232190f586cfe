package com.ss.android.article.base.feature.detail2.widget;

import com.ss.android.article.base.ui.like.LikeButton;
import com.ss.android.article.base.ui.like.LikeListener;

/**
 * Both like and unlike report the same like click, so the callback has to track the toggled
 * state itself.
 */
class ToolBarLikeListener implements LikeListener {

    final DetailToolBar toolBar;

    ToolBarLikeListener(DetailToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void onLike(LikeButton button) {

        if (toolBar.childViewClickCallback != null) {
            toolBar.childViewClickCallback.onLikeClicked();
        }

    }

    @Override
    public void onUnlike(LikeButton button) {
        if (toolBar.childViewClickCallback != null) {
            toolBar.childViewClickCallback.onLikeClicked();
        }

    }

}
