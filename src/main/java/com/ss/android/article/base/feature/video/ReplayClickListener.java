package com.ss.android.article.base.feature.video;

/**
 * The finish screen's replay button: like the follow layout's replay button, it hides the cover
 * and has the player play the video again.
 */
class ReplayClickListener extends DismissClickListener {

    ReplayClickListener(MediaViewLayout owner) {
        super(owner);
    }
}
